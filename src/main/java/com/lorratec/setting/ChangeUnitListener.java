package com.lorratec.setting;

/**
 * Told by a LayoutListUnit when its chosen unit changes.
 */
public interface ChangeUnitListener {

    void onChangeUnit(boolean isChangeUnit);
}
