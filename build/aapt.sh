#!/usr/bin/env bash
# aapt.sh <manifest> <app res dir> <assets dir> <android-libs target dir> <app target dir> <test classes dir>
# Links the app's res with every AAR's res (prepared by unpack-aars.sh --res) in one Debian aapt call:
#   <app target>/generated-sources/r/**/R.java  R for com.quanenix and for every library package (javadoc dropped;
#                                               a library's R trimmed to the fields in its R.txt, all its code uses)
#   <app target>/resources.ap_                  the linked resources (Robolectric's resource apk)
#   <test classes>/com/android/tools/test_config.properties   where Robolectric finds them
# Env: AAPT (default aapt), ANDROID_FRAMEWORK_RES (default Debian's framework-res.apk).
set -euo pipefail
manifest=$1 res=$2 assets=$3 libs=$4 target=$5 testclasses=$6
aapt=${AAPT:-aapt}
here=$(cd "$(dirname "$0")" && pwd)
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v "$aapt" >/dev/null || { echo "aapt.sh: '$aapt' not found (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
[ -f "$framework" ] || { echo "aapt.sh: $framework not found (apt-get install -y android-framework-res)" >&2; exit 1; }
[ -f "$manifest" ] || { echo "aapt.sh: no manifest at $manifest" >&2; exit 1; }

gen=$target/generated-sources/r
rm -rf "$gen"
mkdir -p "$gen" "$testclasses/com/android/tools"

args=()
[ -d "$res" ] && args+=(-S "$res")
args+=(-S "$libs/aar-ids")
while read -r d; do args+=(-S "$d"); done < "$libs/aar-res-dirs.txt"
assetargs=()
[ -d "$assets" ] && assetargs+=(-A "$assets")

"$aapt" package -f -m --auto-add-overlay \
  -M "$manifest" "${args[@]}" "${assetargs[@]}" \
  -I "$framework" \
  --extra-packages "$(paste -sd: "$libs/aar-packages.txt")" \
  -J "$gen" -F "$target/resources.ap_"

# drop aapt's javadoc (4/5 of the text) and trim library R classes to their R.txt symbols: 60 MB -> a few MB
find "$gen" -name R.java | while read -r r; do
  pkg=$(sed -n 's/^package \(.*\);/\1/p' "$r")
  syms=$libs/aar-symbols/$pkg.txt
  if [ -f "$syms" ]; then perl "$here/trim-r.pl" "$r" "$syms"; else perl "$here/trim-r.pl" "$r"; fi
done

if [ ! -d "$assets" ]; then assets=$target/assets; mkdir -p "$assets"; fi
cat > "$testclasses/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$manifest
android_merged_assets=$assets
android_custom_package=com.quanenix
EOF
