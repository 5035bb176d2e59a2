#!/bin/bash
# Unpacks the AARs copied by maven-dependency-plugin (classes into target/classes, res/ for aapt)
# and runs Debian's aapt: R classes for the app, each module package and each AAR's package,
# and the resources package that Robolectric reads (see src/test/resources/com/android/tools).
set -e
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
classes="$target/classes"
mkdir -p "$classes" "$target/generated-sources/r" "$target/aar"
res_dirs=(-S "$base/src/main/res")
packages="com.ixdelin.mobile.module.common:com.ixdelin.mobile.module.business:com.ixdelin.mobile.module.cms"
packages="$packages:com.ixdelin.mobile.module.feed:com.ixdelin.mobile.module.reverse:com.ixdelin.mobile.module.support"
packages="$packages:com.ixdelin.mobile.module.formset:com.ixdelin.mobile.module.account"
for aar in "$target"/aars/*.aar; do
  [ -e "$aar" ] || continue
  dir="$target/aar/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    # a library built on the old support library is moved onto AndroidX (what Android's jetifier does)
    if unzip -l "$dir/classes.jar" | grep -q 'bignerdranch\|scwang'; then
      printf '%s\n' 'rule android.support.v7.widget.** androidx.recyclerview.widget.@1' 'rule android.support.annotation.** androidx.annotation.@1' \
        'rule android.support.v4.view.ViewPager androidx.viewpager.widget.ViewPager' 'rule android.support.v4.view.** androidx.core.view.@1' \
        'rule android.support.v4.widget.NestedScrollView androidx.core.widget.NestedScrollView' 'rule android.support.v4.content.** androidx.core.content.@1' \
        'rule android.support.design.widget.CoordinatorLayout androidx.coordinatorlayout.widget.CoordinatorLayout' \
        'rule android.support.design.widget.** com.google.android.material.appbar.@1' > "$dir/jetify.rules"
      java -cp "$target/jarjar/*" org.pantsbuild.jarjar.Main process "$dir/jetify.rules" "$dir/classes.jar" "$dir/androidx.jar"
      mv "$dir/androidx.jar" "$dir/classes.jar"
    fi
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -e "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_dirs[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$packages" -F "$target/resources.ap_"
