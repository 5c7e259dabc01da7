/*
 * Shows a search screen where the user types a place name and picks one of the results, which is
 * returned to the calling screen. Typing clears the old rows at once, and each keyword of two or
 * more characters goes to ChangeLocationPresenter. The presenter then calls back through the
 * ChangeLocationView methods here to show loading, results, a server error or a no-connection
 * panel. A result row calls chooseLocation, which sets the result and finishes the activity. The
 * two retry buttons resend whatever text is in the field.
 */
package com.lorratec.changelocation;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lorratec.R;
import com.lorratec.base.BaseActivity;
import com.lorratec.base.TinyDB;
import com.lorratec.base.Utils;
import com.lorratec.models.LocationResult;

import java.util.List;

public class ChangeLocationActivity extends BaseActivity implements ChangeLocationView {
    /**
     * Result code passed to setResult in chooseLocation, together with a "location" extra. It is
     * used in place of RESULT_OK, so the caller must check for this value.
     */
    public static final int RESULT_CHANGE_LOCATION = 141;
    @BindView(R.id.et_location)
    EditText etLocation;
    @BindView(R.id.sv_search_result)
    ScrollView svSearchResult;
    @BindView(R.id.ll_search_result)
    LinearLayout llSearchResult;
    @BindView(R.id.rl_loading_view)
    RelativeLayout rlLoadingView;
    @BindView(R.id.pb_loading_view)
    ProgressBar pbLoadingView;
    @BindView(R.id.cl_no_result)
    ConstraintLayout clNoResult;
    @BindView(R.id.cl_no_internet)
    ConstraintLayout clNoInternet;
    @BindView(R.id.cl_server_error)
    ConstraintLayout clServerError;
    @BindView(R.id.bt_no_internet_try_again)
    Button btNoInternetTryAgain;
    @BindView(R.id.bt_server_error_try_again)
    Button btServerErrorTryAgain;

    // Presenter
    private ChangeLocationPresenter presenter;

    // Utils
    private Utils utils;

    // TinyDB
    private TinyDB tinyDB;

    // AdMob
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_location);
        // Binding must come after setContentView, because it looks the views up in the inflated
        // layout. Every @BindView field is null until this runs.
        ButterKnife.bind(this);

        // This activity is passed as both the Context and the view. The presenter builds the
        // model, which reads the stored last position once, at this point.
        presenter = new ChangeLocationPresenter(this, this);
        utils = new Utils(this);
        tinyDB = new TinyDB(this);

        // Button Animation
        Animation buttonClickAnimation = AnimationUtils.loadAnimation(this, R.anim.button_click);

        utils.setUpLoadingView(pbLoadingView, R.color.colorTextLight);

        setUpInterstitialAd();

        etLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rows are cleared on every keystroke, so results for the old keyword vanish
                // before any new search starts, even when the new text is too short to search.
                int childCount = llSearchResult.getChildCount();
                if (childCount > 0) {
                    llSearchResult.removeAllViews();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming keeps spaces from counting toward the two-character minimum: " a "
                // becomes "a" and is not searched.
                String keyWord = s.toString().trim();
                searchKeyWord(keyWord);
            }
        });

        btNoInternetTryAgain.setOnClickListener(v -> {
            btNoInternetTryAgain.startAnimation(buttonClickAnimation);
            String text = etLocation.getText().toString().trim();
            // The retry goes straight to the presenter and skips searchKeyWord, so text shorter
            // than two characters, or empty text, is still sent.
            presenter.requestData(text);
        });

        btServerErrorTryAgain.setOnClickListener(v -> {
            btServerErrorTryAgain.startAnimation(buttonClickAnimation);
            String text = etLocation.getText().toString().trim();
            presenter.requestData(text);
        });
    }

    private void searchKeyWord(String keyWord) {
        // Only keywords of two or more characters reach the presenter: "a" is dropped and "ab" is
        // searched.
        if (!keyWord.isEmpty() && keyWord.length() >= 2) {
            presenter.requestData(keyWord);
        }
    }

    /**
     * Bound to the back icon. It calls super.onBackPressed directly, so it does not loop back
     * through this class's own onBackPressed override.
     */
    @OnClick(R.id.iv_back)
    public void onBack() {
        super.onBackPressed();
    }

    @Override
    public void showLoadingView() {
        // Shows the loading overlay and hides both error panels. The no-result panel and any
        // existing rows are left as they are.
        rlLoadingView.setVisibility(View.VISIBLE);
        clServerError.setVisibility(View.GONE);
        clNoInternet.setVisibility(View.GONE);
    }

    @Override
    public void showSearchLocationResult(List<LocationResult> list) {
        rlLoadingView.setVisibility(View.GONE);
        clServerError.setVisibility(View.GONE);
        clNoInternet.setVisibility(View.GONE);

        // Rows added by an earlier response are removed, so the results of two searches never
        // stack up in the list.
        int childCount = llSearchResult.getChildCount();
        if (childCount > 0) {
            llSearchResult.removeAllViews();
        }

        // A null or empty list shows the no-result panel instead of rows.
        if (list == null || list.size() <= 0) {
            clNoResult.setVisibility(View.VISIBLE);
        } else {
            clNoResult.setVisibility(View.GONE);
            for (LocationResult l : list) {
                // Each row gets this activity as Context, Activity and ChangeLocationView, so a
                // tap on the row ends up in chooseLocation below.
                llSearchResult.addView(new LayoutLocationResult(this, this, this, l));
            }
        }
    }

    @Override
    public void onSearchFail() {
        rlLoadingView.setVisibility(View.GONE);
        // Shows the server-error panel, whose retry button resends the current text.
        clServerError.setVisibility(View.VISIBLE);
        clNoInternet.setVisibility(View.GONE);
    }

    @Override
    public void showNoInternetConnectionScreen() {
        rlLoadingView.setVisibility(View.GONE);
        clServerError.setVisibility(View.GONE);
        clNoInternet.setVisibility(View.VISIBLE);
    }

    @Override
    public void chooseLocation(LocationResult location) {
        Intent intent = new Intent();
        // Intent.putExtra only takes such an object if it is Parcelable or Serializable, so
        // LocationResult is one of the two.
        intent.putExtra("location", location);
        setResult(RESULT_CHANGE_LOCATION, intent);
        Log.d("change_location", "choose location");
        finish();
    }

    private void setUpInterstitialAd() {
        // An interstitial ad is built and its load starts as soon as the screen is created. The
        // request registers the test device id from resources.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
        adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.test_device_id))
                .build();

        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // The system back action goes through onBack, so the hardware back key and the back icon
        // behave the same way.
        onBack();
    }
}
