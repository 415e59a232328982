#!/bin/bash
# Runs in generate-sources (maven-antrun-plugin):
#  1) copy src/main/java less the files named in build/excluded-sources.txt into
#     <builddir>/selected-src, the source root both compilers read
#  2) unzip every AAR that maven-dependency-plugin copied to <builddir>/aar-files into
#     <builddir>/aars/<name>/ and merge its classes.jar (+ libs/*.jar) into <classesdir>
#  3) build/fix-res.py: rewrite AAR res that Debian's aapt v1 cannot read
#  4) aapt: R.java for com.yhej.yzj, every AAR package and the packages in build/r-packages.txt
#     (same ids) into <builddir>/generated-sources/r, and <builddir>/resources.ap_ (Robolectric)
# usage: android-prep.sh <basedir> <builddir> <classesdir>
set -euo pipefail
B=$1; T=$2; C=$3
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$T/aars" "$C"

python3 - "$B/src/main/java" "$T/selected-src" "$B/build/excluded-sources.txt" <<'PY'
import os, shutil, sys
src, dst, lst = sys.argv[1:4]
skip = set()
for line in open(lst, encoding='utf-8'):
    line = line.split('#', 1)[0].strip()
    if line:
        skip.add(line)
want = set()
for d, _, files in os.walk(src):
    for f in files:
        rel = os.path.relpath(os.path.join(d, f), src)
        if rel not in skip:
            want.add(rel)
for d, _, files in os.walk(dst):
    for f in files:
        rel = os.path.relpath(os.path.join(d, f), dst)
        if rel not in want:
            os.remove(os.path.join(d, f))
for rel in want:
    s, t = os.path.join(src, rel), os.path.join(dst, rel)
    if not os.path.exists(t) or os.path.getmtime(s) != os.path.getmtime(t) or os.path.getsize(s) != os.path.getsize(t):
        os.makedirs(os.path.dirname(t), exist_ok=True)
        shutil.copy2(s, t)
print(f"select: {len(want)} source files, {len(skip)} left out")
PY

shopt -s nullglob
for a in "$T"/aar-files/*.aar; do
  n=$(basename "$a" .aar); d="$T/aars/$n"
  if [ ! -f "$d/.done" ] || [ "$a" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$a" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      # exit code 11 = "nothing matched the -x pattern": fine
      [ -f "$j" ] && { unzip -q -o "$j" -d "$C" -x "META-INF/*" || [ $? -eq 11 ]; }
      # Kotlin finds top-level functions (viewModelScope, lifecycleScope) through META-INF/*.kotlin_module
      [ -f "$j" ] && { unzip -q -o "$j" "META-INF/*.kotlin_module" -d "$C" || [ $? -eq 11 ]; }
    done
    touch "$d/.done"
  fi
done
python3 "$B/build/fix-res.py" "$T/aars"

OUT="$T/generated-sources/r"
rm -rf "$OUT"; mkdir -p "$OUT"
RES_ARGS=(-S "$B/src/main/res")
# the app's assets go into resources.ap_ as well, where Robolectric reads them
[ -d "$B/src/main/assets" ] && RES_ARGS+=(-A "$B/src/main/assets")
PKGS=()
for d in "$T"/aars/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS+=("$p")
  fi
done
while read -r p; do [ -n "$p" ] && PKGS+=("$p"); done < <(sed 's/#.*//' "$B/build/r-packages.txt")
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${RES_ARGS[@]}" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -J "$OUT" \
  -F "$T/resources.ap_"
# the code names view ids as R.ViewIds as well as R.id: give com.yhej.yzj.R that second name
python3 - "$OUT/com/yhej/yzj/R.java" <<'PY'
import re, sys
p = sys.argv[1]; s = open(p, encoding='utf-8').read()
ids = re.search(r'\n    public static final class id \{.*?\n    \}\n', s, re.S).group(0)
s = s.rstrip()[:-1] + ids.replace('class id {', 'class ViewIds {') + '}\n'
open(p, 'w', encoding='utf-8').write(s)
PY
echo "android-prep: $(ls "$T"/aars | wc -l) AARs; R.java for com.yhej.yzj and ${#PKGS[@]} other packages"
