#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) in ${project.basedir}, after
# maven-dependency-plugin has copied every AAR to target/aar. It
#  1. unzips each AAR and merges its classes.jar (and libs/*.jar) into target/classes, so
#     kotlinc, javac and surefire all see them (Maven puts no AAR on a class path);
#  2. rewrites the few AAPT2-only constructs in the AARs' res/ that aapt v1 rejects;
#  3. runs Debian's aapt (v1) over src/main/res + every AAR's res/ -> target/app.ap_, and
#     R.java (target/r) for the namespace and each library package whose bytecode uses its
#     own R;
#  4. writes com/android/tools/test_config.properties for Robolectric (binary resources).
set -eu
APP_PKG=com.alralin       # namespace: package of R, BuildConfig, relative class names
APP_ID=com.xingqiu.play   # applicationId: Context.getPackageName() at run time
MIN_SDK=21 TARGET_SDK=35  # used only if the manifest has no <uses-sdk>
FW=/usr/share/android-framework-res/framework-res.apk
T=$PWD/target
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "android-prepare: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FW" ] || { echo "android-prepare: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$T/r" && mkdir -p "$T/classes" "$T/r" "$T/test-classes/com/android/tools"
res=(-S src/main/res)   # first -S wins: app resources override library ones
pkgs=
for aar in "$T"/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ]; then
    # aapt v1 knows neither the <id name=".."/> shorthand (lifecycle 2.3, savedstate 1.1)
    # nor a format on an android: attr inside <declare-styleable> (constraintlayout 2.x) ...
    find "$d/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    # ... nor an @id/x used above the @+id/x that declares it (material 1.4 layouts)
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  # library classes read their own (non-final) R fields: e.g. androidx/appcompat/R$styleable
  # the committed R classes (src/main/java) keep their own ids: no second copy
  case "$pkg" in androidx.lifecycle.runtime|androidx.lifecycle.viewmodel.savedstate|com.alralin.adclog) pkg= ;; esac
  if [ -n "$pkg" ] && [ -f "$d/classes.jar" ] &&
     [ "$(unzip -p "$d/classes.jar" '*.class' 2>/dev/null | grep -ac "${pkg//.//}/R\\$" || true)" != 0 ]; then
    pkgs=${pkgs:+$pkgs:}$pkg
  fi
done

# As AGP does: the manifest that is linked carries the applicationId (so it is also the
# resource table's package, and getIdentifier(.., getPackageName()) works), with class names
# made absolute; R stays in the namespace (--custom-package). aapt insists on the file name.
sed -e "s/package=\"$APP_PKG\"/package=\"$APP_ID\"/" \
    -e "s/\(android:\(name\|targetActivity\|parentActivityName\|backupAgent\|manageSpaceActivity\|appComponentFactory\)=\"\)\./\1$APP_PKG./g" \
    src/main/AndroidManifest.xml > "$T/AndroidManifest.xml"
assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M "$T/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I "$FW" --min-sdk-version $MIN_SDK --target-sdk-version $TARGET_SDK \
  -F "$T/app.ap_" -J "$T/r" --custom-package "$APP_PKG" --extra-packages "$pkgs"
echo "android-prepare: $((${#res[@]} / 2)) res dirs -> target/app.ap_, R.java for $(tr -cd : <<<"$APP_PKG:$pkgs" | wc -c) + 1 packages"

# next build copies the AARs afresh: a version bump never leaves two versions side by side
rm -f "$T"/aar/*.aar

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$T/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=$APP_PKG
EOF
