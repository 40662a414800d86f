#!/bin/bash
# Run by pom.xml before compiling: unpacks the AARs (the onboarder jetified), makes R and the
# resource package with aapt, builds native-lib with g++ and writes Robolectric's
# test_config.properties. Arguments: the target folder, framework-res.apk, the JDK's home,
# Jetifier's class path.
set -e
T=$1
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/generated-sources/r $T/classes $T/test-classes/com/android/tools $T/native
for f in $T/aar-files/*.aar; do
    d=$T/aar/$(basename $f .aar)
    case $f in *onboarder*) java -cp "$4" buildtools/Jetify.java $f $T/jetified.aar; f=$T/jetified.aar ;; esac
    mkdir -p $d
    unzip -q -o $f -d $d
done
# classes.jar goes on the class path, test-only AARs on the test one. androidx.cardview.R is the
# app's own (src/main/java, its ids fixed in res/values/public.xml): aapt makes every other R.
res=''
pkgs=''
for d in $T/aar/*; do
    case $(basename $d) in androidx.test.*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    unzip -q -o $d/classes.jar -d $out
    if [ -d $d/res ]; then res="$res -S $d/res"; fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
    if [ -s $d/R.txt ] && [ $pkg != androidx.cardview ]; then pkgs="$pkgs:$pkg"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -A src/main/assets -I $2 -J $T/generated-sources/r --extra-packages ${pkgs#:} -F $T/resources.ap_
g++ -shared -fPIC -O2 -o $T/native/libnative-lib.so src/main/cpp/native-lib.cpp \
    -I$3/include -I$3/include/linux $(pkg-config --cflags --libs opencv4)
ln -sf /usr/lib/jni/libopencv_java460.so $T/native/libopencv_java4.so
printf 'android_merged_manifest=src/main/AndroidManifest.xml\nandroid_resource_apk=%s\nandroid_merged_assets=src/main/assets\nandroid_custom_package=com.ellezo.colorize\n' \
    $T/resources.ap_ > $T/test-classes/com/android/tools/test_config.properties
