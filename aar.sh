#!/usr/bin/env bash
# Build step that pom.xml runs in generate-sources, after target/aar.path lists the AARs in
# class-path order: unpacks their classes into target/classes, compiles their res/ and the app's
# with Debian's aapt2, links the resource apk that Robolectric loads (target/app.apk) and the
# libraries' R classes, checks that aapt2 gave R.java's ids and points Robolectric at the apk.
set -euo pipefail
t=target
rm -rf $t/aar $t/flat $t/generated-sources/r
mkdir -p $t/aar $t/flat $t/generated-sources/r $t/classes/com/android/tools
overlays=() packages=()
IFS=: read -ra aars < $t/aar.path || true
for aar in "${aars[@]}"; do
    name=$(basename "$aar" .aar)
    unzip -qo "$aar" -d $t/aar/$name
    for jar in $t/aar/$name/classes.jar $t/aar/$name/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes
    done
    if [ -n "$(ls -A $t/aar/$name/res 2>/dev/null)" ]; then
        aapt2 compile --dir $t/aar/$name/res -o $t/flat/$name.flata
        overlays=(-R $t/flat/$name.flata "${overlays[@]}")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aar/$name/AndroidManifest.xml | head -1)")
    fi
done
aapt2 compile --dir src/main/res -o $t/flat/app.flata
aapt2 link -o $t/app.apk -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml --auto-add-overlay "${overlays[@]}" -R $t/flat/app.flata \
    --java $t/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")"

# "type.name value" for every int in an R.java, values in decimal
ids() {
    sed -nE 's/.*static final class ([a-z]+).*/\1/p; s/.*static final int ([A-Za-z0-9_]+) *= *([0-9a-fx]+);.*/\1 \2/p' "$1" |
        while read -r name value; do
            if [ -z "$value" ]; then type=$name; else echo "$type.$name $((value))"; fi
        done | sort
}
generated=$t/generated-sources/r/shop/you/market/R.java
wrong=$(join <(ids src/main/java/shop/you/market/R.java) <(ids $generated) | awk '$2 != $3')
if [ -n "$wrong" ]; then
    echo "aapt2 gave other ids than R.java (name, R.java, aapt2):"; echo "$wrong"; exit 1
fi
rm $generated
printf '%s\n' "android_resource_apk=$PWD/$t/app.apk" "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" \
    "android_custom_package=shop.you.market" > $t/classes/com/android/tools/test_config.properties
