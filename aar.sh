#!/usr/bin/env bash
# Called by the pom in generate-sources. Maven leaves AARs off every classpath, so their classes are
# unpacked here in dependency order (the first copy of a class wins): the app's into target/classes,
# the test-only ones into target/test-classes. Then one aapt call makes R for the app and for every
# AAR package, and the resource apk that Robolectric loads. Last, the stand-in sites' certificate.
set -euo pipefail
t=target
res=(-S src/main/res)
packages=()
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
for aar in $(tr ':' ' ' < $t/test-aars.txt); do
    d=$t/aar/$(basename "$aar" .aar)
    [ -d "$d" ] || unzip -qo "$aar" -d "$d"
    if grep -q "$aar" $t/aars.txt; then
        out=$t/classes
        if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    else
        out=$t/test-classes
    fi
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qn "$jar" -d $out; fi
    done
done
aapt package -f -m -M src/main/AndroidManifest.xml "${res[@]}" --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/resources.ap_
if [ ! -f $t/stand-in.p12 ]; then
    keytool -genkeypair -alias stand-in -keyalg RSA -validity 3650 \
        -dname CN=www.mp3wallet.net -ext SAN=dns:www.mp3wallet.net -storetype PKCS12 \
        -keystore $t/stand-in.p12 -storepass stand-in -keypass stand-in
fi
