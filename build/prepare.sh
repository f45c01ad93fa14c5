#!/usr/bin/env bash
# generate-sources step: unpacks the AARs that maven-dependency-plugin copied, puts their classes on the
# class path (target/classes, or target/test-classes for test-only AARs), pins the ids of the two R files
# the code holds, and runs aapt over the manifest, src/main/res and the AARs' res to make R and the
# resource apk that Robolectric reads.
# usage: prepare.sh <target dir> <extra R packages, colon separated>
set -euo pipefail
target=$1
extra=$2
root=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
unpacked=$target/aar-unpacked
pins=$target/pins
gen=$target/generated-sources/aapt
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$pins/values" "$gen"

res_args=()
lib_packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
  fi
  case $name in
    androidx.test*|androidx.tracing*) classes=$target/test-classes ;;
    *) classes=$target/classes ;;
  esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*' 2>/dev/null || true
  done
  case $name in androidx.test*|androidx.tracing*) continue ;; esac
  [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res_args+=(-S "$dir/res")
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  case $package in
    android.support.v7.recyclerview|android.support.v7.cardview) ;;
    *) [ -s "$dir/R.txt" ] && [[ ":$extra:${lib_packages[*]:-}" != *" $package"* ]] && lib_packages+=(" $package") ;;
  esac
done

# public.xml from the R files the code holds, so their numeric ids stay as written
python3 - "$root" "$pins/values/public.xml" <<'EOF'
import re, sys
root, out = sys.argv[1], sys.argv[2]
seen = {}
for f in ("android/support/v7/recyclerview/R.java", "android/support/v7/cardview/R.java"):
    kind = None
    for line in open(f"{root}/src/main/java/{f}"):
        m = re.search(r"class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r"int (\w+) = (\d+);", line)
        if m and kind not in ("styleable", "R"):
            name = m.group(1).replace("_", ".") if kind == "style" else m.group(1)
            seen[(kind, name)] = int(m.group(2))
with open(out, "w") as w:
    w.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (kind, name), value in sorted(seen.items(), key=lambda e: e[1]):
        w.write(f'  <public type="{kind}" name="{name}" id="0x{value:08x}"/>\n')
        if kind == "id":
            w.write(f'  <item type="id" name="{name}"/>\n')
    w.write("</resources>\n")
EOF

packages=$extra
for p in "${lib_packages[@]}"; do packages=$packages:${p# }; done
mkdir -p "$root/src/main/assets"
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" \
  -S "$pins" -S "$root/src/main/res" "${res_args[@]}" \
  -A "$root/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$packages" \
  -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.tencent.qqlivexiaomi
EOF
