#!/bin/sh
# Debian packages the Maven build needs (run as root, before `mvn test`):
#   aapt                  - Android Asset Packaging Tool 1 (Debian's 10.0.0+r36): R.java + resource APK
#   android-framework-res - /usr/share/android-framework-res/framework-res.apk, the -I for aapt
#   unzip                 - used by src/build/android-prepare.sh to unpack AARs
set -e
sudo=""; if [ "$(id -u)" != 0 ]; then sudo=sudo; fi
$sudo apt-get update
DEBIAN_FRONTEND=noninteractive $sudo apt-get install -y --no-install-recommends aapt android-framework-res unzip
