#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks each AAR that copy-dependencies left in target/aars, puts
# its classes on the class paths (main into target/classes, test into target/test-classes), and runs
# Debian's aapt for R and the resource package that Robolectric loads (test_config.properties).
set -e
t=target; res=
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
for scope in main test; do
  out=$t/classes; [ $scope = test ] && out=$t/test-classes
  for a in $t/aars/$scope/*.aar; do
    d=${a%.aar}; mkdir -p $d; unzip -qo $a -d $d
    [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $out -x 'META-INF/*'
    [ -d $d/res ] && res="$res -S $d/res"
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
  --extra-packages android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.compat:android.support.coordinatorlayout:android.support.transition:android.support.v7.cardview \
  -J $t/generated-sources/r -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.BeldeRa.PhotoBlend\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
