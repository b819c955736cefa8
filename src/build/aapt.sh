#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on
# the class path and makes R (the app's and the AARs') with Debian's aapt into target/resources.ap_.
set -e
T=target res=() pk=""
for aar in $T/aars/*/*.aar; do
    scope=$(basename "$(dirname "$aar")") d=$T/aar/$(basename "$aar" .aar)
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    out=$T/classes && [ "$scope" = test ] && out=$T/test-classes
    mkdir -p $out && [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out -x 'META-INF/*'
    if [ "$scope" != test ] && [ -d "$d/res" ]; then
        find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
            -e 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/' {} +
        res+=(-S "$d/res") pk+=:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    fi
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -J $T/generated-sources/r -F $T/resources.ap_ \
    -S src/main/res "${res[@]}" --extra-packages "${pk#:}" > $T/aapt.log 2>&1 || { cat $T/aapt.log; exit 1; }
