#!/usr/bin/env bash
# Links src/main/res and the libraries' resources with Debian's aapt2 against its framework-res (API 29):
# target/aapt/resources.ap_ (for Robolectric), target/aapt/R.txt and the R classes in
# target/generated-sources/aapt: the app package's, those named in app/r-packages.txt and the libraries'.
# The ids of the hand-written R classes are pinned with --stable-ids and checked after linking.
# Usage: aapt2-package.sh ROOT TARGET AARS_DIR
set -euo pipefail
root=$1; target=$2; aars=$3
tools=$(cd "$(dirname "$0")" && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
out=$target/aapt; gen=$target/generated-sources/aapt
mkdir -p "$out/flat" "$gen"
package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$root/src/main/AndroidManifest.xml" | head -1)
cp "$root/src/main/AndroidManifest.xml" "$out/AndroidManifest.xml"

# Libraries: low priority first, so that appcompat and material win where they define a name again.
order() { ls "$aars" | grep -v '^com\.android\.support\.' | awk '{p=/^androidx\.core\./?0:/^androidx\.appcompat\./?2:/^com\.google\.android\.material\./?3:1; print p" "$0}' | sort | cut -d' ' -f2; }
libs=(); extra=()
for lib in $(order); do
  if [ -d "$aars/$lib/res" ] && [ -n "$(find "$aars/$lib/res" -type f | head -1)" ]; then
    flat=$out/flat/$lib.zip
    [ -f "$flat" ] || aapt2 compile --dir "$aars/$lib/res" -o "$flat"
    libs+=(-R "$flat")
  fi
  if [ -s "$aars/$lib/R.txt" ]; then
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aars/$lib/AndroidManifest.xml" | head -1)")
  fi
done
assets=(); [ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
rm -f "$out/flat/app.zip"
aapt2 compile --dir "$root/src/main/res" -o "$out/flat/app.zip"

handwritten=$(python3 "$tools/r2stable_ids.py" packages "$root/src/main/java")
extra+=($(grep -v '^\s*#' "$tools/../r-packages.txt" | grep . || true))
packages=$(printf '%s\n' "${extra[@]}" | sort -u | grep -vxF -f <(echo "$handwritten"; echo "$package") | paste -sd: -)

link() {
  aapt2 link --auto-add-overlay --no-version-vectors -I "$framework" --manifest "$out/AndroidManifest.xml" \
    "${libs[@]}" -R "$out/flat/app.zip" --extra-packages "$packages" ${assets[@]+"${assets[@]}"} "$@"
}
link --emit-ids "$out/ids-free.txt" -o "$out/free.ap_"
python3 "$tools/r2stable_ids.py" gen "$root/src/main/java" "$package" "$out/ids-free.txt" "$out/stable-ids.txt"
rm -rf "$gen"; mkdir -p "$gen"
link --stable-ids "$out/stable-ids.txt" --java "$gen" --output-text-symbols "$out/R.txt" -o "$out/resources.ap_"
python3 "$tools/r2stable_ids.py" verify "$root/src/main/java" "$out/R.txt"
