# Run by the build: unzips the AARs' classes and links their resources and the app's with aapt.
set -e
all=$1; shift
rm -rf target/aar target/r; mkdir -p target/aar target/classes target/r
for aar in "$@"; do
  d=target/aar/$(basename "$aar")
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d target/classes; done
  [ -d "$d/res" ] || continue
  find "$d/res" -path '*values*' -type f -exec sed -i 's/<id name=/<item type="id" name=/g; s#</id>#</item>#g' {} +
  res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I "$all" -J target/r -F target/res.apk --extra-packages "${pkgs#:}"
javac -nowarn -d target/classes $(find target/r -name '*.java')
