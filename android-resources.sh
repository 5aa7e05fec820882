#!/usr/bin/env bash
# Unpacks the support library AARs that Maven copied into TARGET/aar: their classes go into
# TARGET/classes (TARGET/test-classes for the test AARs), and aapt makes R for the app and for
# every library package, and the resource apk TARGET/resources.ap_, from their res/ and the app's.
set -euo pipefail
target=$1
app=$(cd "$(dirname "$0")" && pwd)/src/main
res=(-S "$app/res")
packages=()
for aar in "$target"/aar/*/*.aar; do
    dir=${aar%.aar}
    classes=$target/classes
    [[ $aar == "$target/aar/test/"* ]] && classes=$target/test-classes
    rm -rf "$dir" && mkdir -p "$dir" "$classes"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$classes" && jar xf "$jar")
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$app/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
