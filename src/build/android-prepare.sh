#!/bin/sh
# Run by Maven (generate-sources) after maven-dependency-plugin copied every AAR to target/aar/.
#  1. unpack each AAR into its own folder; its classes.jar (and libs/*.jar) into target/classes
#  2. aapt: R.java for the app package and for every AAR's package, plus the resource APK
#  3. com/android/tools/test_config.properties for Robolectric's binary resource mode
#  4. the stand-in server's key pair
set -eu
target=$1
framework=/usr/share/android-framework-res/framework-res.apk
# AARs whose res/ is NOT given to aapt: androidx.core 1.0.0 (needed by FlexboxLayout 3.0.0) repeats support-compat
# 28.0.0's resources, and aapt 1 rejects enum attrs defined twice. Its R class is still generated (same names).
skip_res="androidx.core.core-*"
res=""; packages=""
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes"; fi
  done
  case ${dir##*/} in $skip_res) ;; *) if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi ;; esac
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
assets=""; if [ -d src/main/assets ]; then assets="-A src/main/assets"; fi
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res $res $assets -J "$target/generated-sources/r" --extra-packages "$packages" \
  -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
PROPS
# 4. the key pair of the HTTPS stand-in server (stubs/host): its key store and the tests' trust store
if [ ! -f "$target/standin.p12" ]; then
  keytool -genkeypair -keystore "$target/standin.p12" -storetype PKCS12 -storepass changeit -alias standin \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
    -ext SAN=dns:api.weatherbit.io,dns:places.sit.ls.hereapi.com,dns:localhost,ip:127.0.0.1 2>/dev/null
fi
