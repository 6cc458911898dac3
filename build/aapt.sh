#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (classes into target/classes, res/ beside them),
# makes R (com.zombieer.minecraft and every AAR package with resources) and the resources apk with
# Debian's aapt, then points Robolectric at them through test_config.properties.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
python3 - "$target" <<'PY'
import glob, io, os, sys, zipfile
target = sys.argv[1]
for aar in glob.glob(os.path.join(target, "aar", "*.aar")):
    out = aar[:-4]
    with zipfile.ZipFile(aar) as z:
        z.extractall(out, [n for n in z.namelist() if n == "AndroidManifest.xml" or n.startswith("res/")])
        if "classes.jar" in z.namelist():
            zipfile.ZipFile(io.BytesIO(z.read("classes.jar"))).extractall(os.path.join(target, "classes"))
PY
framework=/usr/share/android-framework-res/framework-res.apk
args=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar/*/; do
    [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] || continue
    args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${args[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.zombieer.minecraft
PROPS
