#!/usr/bin/env bash
# Run by Maven: unpacks the AARs' classes, links all resources for Robolectric, compiles R classes and stubs/.
set -e
t=$PWD/target
mkdir -p $t/gen $t/classes $t/test-classes
res=() packages=()
for a in $t/dependency/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "$a")
  (cd $t/classes && jar xf "$d/classes.jar")
  [ -d "$d/res" ] || continue
  rm -rf "$d/res/values-v31"
  find "$d/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/; /android:lStar/d' {} +
  res+=(-S "$d/res")
  packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $t/gen -F $t/app.ap_
rm $t/gen/com/ixrivo/lists/R.java
javac -d $t/classes $(find $t/gen -name R.java)
javac -cp "$(ls $t/dependency/*.jar | paste -sd:)" -d $t/test-classes stubs/*.java
