#!/bin/bash
# Unpacks the AAR and apklib dependencies that maven-dependency-plugin copied to target/aars,
# puts their classes on the class path (target/classes; test AARs in target/test-aar-classes, which
# surefire adds to the tests' class path),
# and runs aapt over the app's and the libraries' resources to make R and resources.ap_.
set -e
cd "$(dirname "$0")/.."
T=${1:-target}
rm -rf $T/aar-unpacked $T/generated-sources/r $T/generated-sources/pulltorefresh
mkdir -p $T/aar-unpacked $T/classes $T/test-aar-classes $T/generated-sources/r $T/android $T/test-config/com/android/tools
RES_ARGS=()
EXTRA=()
unpack() { # $1 aar file, $2 classes dir
    local name dir
    name=$(basename "$1" .aar)
    dir=$T/aar-unpacked/$name
    mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"; rm -f "$2/META-INF/MANIFEST.MF"
    done
    if [ -d "$dir/res" ] && [ "$2" = "$T/classes" ]; then
        RES_ARGS+=(-S "$dir/res")
        if [ -s "$dir/R.txt" ]; then
            EXTRA+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    fi
}
for aar in $T/aars/main/*.aar; do unpack "$aar" $T/classes; done
# Test scope copies every AAR again: only those that main lacks (androidx.test) are unpacked.
for aar in $T/aars/test/*.aar; do [ -f "$T/aars/main/$(basename "$aar")" ] || unpack "$aar" $T/test-aar-classes; done
# PullToRefresh ships as an apklib: its sources are compiled with the app, its res go to aapt.
PTR=$T/aar-unpacked/pulltorefresh
unzip -qo $T/aars/main/com.github.chrisbanes.pulltorefresh.library-*.apklib -d $PTR
mkdir -p $T/generated-sources/pulltorefresh
cp -r $PTR/src/* $T/generated-sources/pulltorefresh/
# PullToRefreshWebView needs FloatMath, which Android 15 lacks; the app does not use it.
find $T/generated-sources/pulltorefresh -name 'PullToRefreshWebView*.java' -delete
RES_ARGS+=(-S $PTR/res)
EXTRA+=(com.handmark.pulltorefresh.library)
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
    "${ASSETS[@]}" -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${EXTRA[*]}")" -F $T/android/resources.ap_
cat > $T/test-config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$T" && pwd)/android/resources.ap_
android_custom_package=com.lansatra.mynec
PROPS
