#!/usr/bin/env bash
# Part of the Maven build (generate-sources): unpacks each AAR that Maven copied to target/aars,
# puts its classes into target/classes, and links src/main/res with every AAR's res through
# Debian's aapt. aapt writes the androidx R classes (the app's own R.java stays as given) and the
# resources apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
rm -rf "$out/aar" "$out/generated-sources/aapt"
mkdir -p "$out/aapt" "$out/aar" "$out/classes" "$out/generated-sources/aapt"
res_args=()
packages=()
for aar in "$out"/aars/*.aar; do
    dir="$out/aar/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt reads ids only in their long form, and its framework-res has no android:lStar
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' -e '/<attr name="android:lStar"\/>/d' {} +
        res_args+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(printf '%s\n' "${packages[@]}" | grep -v '^com\.example$' | sort -u | paste -sd: -)
# Debian's framework-res predates android:dataExtractionRules; aapt gets a copy without it
sed '/android:dataExtractionRules=/d' src/main/AndroidManifest.xml > "$out/aapt/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay \
    -M "$out/aapt/AndroidManifest.xml" -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/aapt" --extra-packages "$extra" \
    -F "$out/resources.ap_"
rm -f "$out/generated-sources/aapt/com/example/R.java"
