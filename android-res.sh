#!/usr/bin/env bash
# android-res.sh - the only build script; run by exec-maven-plugin in generate-sources.
#
#   android-res.sh BASEDIR BUILDDIR EXTRA_PACKAGES
#
# Inputs (written just before by maven-dependency-plugin:build-classpath, in Maven's
# dependency order, nearest first):
#   BUILDDIR/aar-main.txt  ':'-separated paths of the compile/runtime AARs
#   BUILDDIR/aar-test.txt  ':'-separated paths of the test-only AARs (e.g. androidx.test:monitor)
# Does:
#   1. installs Debian's aapt + android-framework-res when missing (root only)
#   2. unzips every AAR into BUILDDIR/aars/NN-name/ and explodes its classes.jar (+ libs/*.jar)
#      into BUILDDIR/classes (main AARs) or BUILDDIR/test-classes (test-only AARs),
#      which Maven already puts on the javac and surefire class paths
#   3. aapt: merges src/main/res + every AAR's res (app first = highest priority),
#      writes R.java for the app package, for every AAR package that has an R.txt with
#      symbols (skipping packages that ship a hand-written R.java in src/main/java) and
#      for EXTRA_PACKAGES, and packages resources + manifest into BUILDDIR/resources.ap_
set -euo pipefail

BASE=${1:?basedir}
OUT=${2:?build dir}
EXTRA=${3:-}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$BASE/src/main/AndroidManifest.xml
GEN=$OUT/generated-sources/r
AARS=$OUT/aars

# 1. tools ---------------------------------------------------------------------------
if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$FRAMEWORK" ] || ! command -v unzip >/dev/null 2>&1; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null 2>&1; then
    echo "android-res.sh: installing aapt android-framework-res unzip (apt-get)" >&2
    mkdir -p "$OUT"
    { apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res unzip; } \
      > "$OUT/apt-get.log" 2>&1 || { cat "$OUT/apt-get.log" >&2; exit 1; }
  else
    echo "android-res.sh: run: sudo apt-get install aapt android-framework-res unzip" >&2
    exit 1
  fi
fi

# 2. AARs ----------------------------------------------------------------------------
rm -rf "$AARS" "$GEN"
mkdir -p "$AARS" "$GEN" "$OUT/classes" "$OUT/test-classes"

RES_ARGS=(-S "$BASE/src/main/res")
ASSET_ARGS=()
[ -d "$BASE/src/main/assets" ] && ASSET_ARGS+=(-A "$BASE/src/main/assets")
PKGS=()
n=0

explode() {   # $1 = list file, $2 = class output dir, $3 = 1 if its resources go into the apk
  local list=$1 classes=$2 withres=$3 aar dir pkg
  [ -s "$list" ] || return 0
  IFS=: read -r -a items < "$list" || true   # the file has no trailing newline
  for aar in "${items[@]}"; do
    [ -n "$aar" ] || continue
    n=$((n + 1))
    dir=$AARS/$(printf '%02d' "$n")-$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    [ "$withres" = 1 ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
    if [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ]; then ASSET_ARGS+=(-A "$dir/assets"); fi
    # an R class is generated for every library that declares symbols (R.txt not empty)
    if [ -s "$dir/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
      [ -n "$pkg" ] && PKGS+=("$pkg")
    fi
  done
}
explode "$OUT/aar-main.txt" "$OUT/classes" 1
explode "$OUT/aar-test.txt" "$OUT/test-classes" 0

# 3. aapt ----------------------------------------------------------------------------
IFS=':' read -r -a extra <<< "$EXTRA"
EXTRA_PKGS=()
for pkg in "${PKGS[@]}" "${extra[@]}"; do
  [ -n "$pkg" ] || continue
  if [ -f "$BASE/src/main/java/${pkg//.//}/R.java" ]; then
    [ -z "${ANDROID_RES_VERBOSE:-}" ] || echo "android-res.sh: $pkg has a hand-written R.java in src/main/java: not generated" >&2
    continue
  fi
  case ":$(IFS=:; echo "${EXTRA_PKGS[*]:-}"):" in *":$pkg:"*) continue ;; esac
  EXTRA_PKGS+=("$pkg")
done

aapt package -f --auto-add-overlay \
  -M "$MANIFEST" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK" \
  -m -J "$GEN" \
  --extra-packages "$(IFS=:; echo "${EXTRA_PKGS[*]}")" \
  -F "$OUT/resources.ap_"

[ -z "${ANDROID_RES_VERBOSE:-}" ] || echo "android-res.sh: $n AARs, $((${#RES_ARGS[@]} / 2)) res dirs, extra R packages: ${EXTRA_PKGS[*]}" >&2
