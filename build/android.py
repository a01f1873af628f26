#!/usr/bin/env python3
"""The Android part of the Maven build: puts the AARs' classes on the class paths, merges the manifest,
links src/main/res with every AAR's res through Debian's aapt (v1) and writes the R classes.

Run by Maven (generate-sources) after copy-dependencies has put the AARs in target/aar/main and
target/aar/test."""
import os
import re
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
WORK = os.path.join(TARGET, "android")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "dahai.film.television.player"
ANDROID_NS = "http://schemas.android.com/apk/res/android"
# Libraries whose resources must win over those they depend on (aapt keeps the first -S).
FIRST = ["pictureselector", "BaseRecyclerViewAdapterHelper", "glide", "material", "constraintlayout",
         "appcompat-resources", "appcompat", "fragment", "activity", "recyclerview", "viewpager2",
         "coordinatorlayout", "transition", "core"]


def unpack_classes(aar_dir, name, classes_dir):
    out = os.path.join(WORK, "aar", name)
    shutil.rmtree(out, ignore_errors=True)
    with zipfile.ZipFile(os.path.join(aar_dir, name)) as z:
        z.extractall(out)
    jars = [os.path.join(out, "classes.jar")]
    libs = os.path.join(out, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
    for jar in jars:
        if not os.path.exists(jar):
            continue
        with zipfile.ZipFile(jar) as z:
            for entry in z.namelist():
                if entry.startswith("META-INF/") and not entry.endswith(".kotlin_module"):
                    continue
                z.extract(entry, classes_dir)
    return out


def fix_values(res_dir, declared_ids):
    """aapt v1 rejects some newer value syntax: rewrite it in the copies under target/."""
    for folder in os.listdir(res_dir):
        path = os.path.join(res_dir, folder)
        for f in os.listdir(path):
            file = os.path.join(path, f)
            if not f.endswith(".xml"):
                continue
            with open(file, encoding="utf-8") as fh:
                text = fh.read()
            orig = text
            if folder.startswith("values"):
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
                text = fix_styleables(text)
            declared_ids.update(re.findall(r'@\+id/([A-Za-z0-9_]+)', text))
            if text != orig:
                with open(file, "w", encoding="utf-8") as fh:
                    fh.write(text)


def fix_styleables(text):
    def one(match):
        body = re.sub(r'<!--.*?-->', "", match.group(2), flags=re.S)
        kept = {}
        for attr in re.finditer(r'<attr\b[^>]*?(/>|>.*?</attr>)', body, re.S):
            tag = attr.group(0)
            name = re.search(r'name="([^"]+)"', tag).group(1)
            if name.startswith("android:"):
                tag = re.sub(r'\s+format="[^"]*"', "", tag)
            if name not in kept or len(tag) > len(kept[name]):
                kept[name] = tag  # of duplicates, the one that defines the attribute
        return match.group(1) + "\n".join(kept.values()) + "</declare-styleable>"
    return re.sub(r'(<declare-styleable\b[^>]*>)(.*?)</declare-styleable>', one, text, flags=re.S)


def merge_manifest(aars):
    ET.register_namespace("android", ANDROID_NS)
    ET.register_namespace("tools", "http://schemas.android.com/tools")
    tree = ET.parse(os.path.join(ROOT, "src/main/AndroidManifest.xml"))
    root = tree.getroot()
    app = root.find("application")
    have = {p.get("{%s}name" % ANDROID_NS) for p in root.findall("uses-permission")}
    for aar in aars:
        manifest = os.path.join(aar, "AndroidManifest.xml")
        if not os.path.exists(manifest):
            continue
        with open(manifest, encoding="utf-8") as fh:
            text = fh.read().replace("${applicationId}", PACKAGE)
        lib = ET.fromstring(text)
        for perm in lib.findall("uses-permission"):
            name = perm.get("{%s}name" % ANDROID_NS)
            if name not in have:
                have.add(name)
                root.insert(list(root).index(app), perm)
        lib_app = lib.find("application")
        if lib_app is not None:
            for child in lib_app:
                app.append(child)
    out = os.path.join(WORK, "AndroidManifest.xml")
    tree.write(out, encoding="utf-8", xml_declaration=True)
    return out


def read_symbols(path):
    symbols = {}
    with open(path, encoding="utf-8") as fh:
        for line in fh:
            parts = line.split(" ", 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_library_r(package, lib_symbols, app_symbols, out_dir):
    by_type = {}
    for (rtype, name) in lib_symbols:
        if (rtype, name) in app_symbols:
            by_type.setdefault(rtype, []).append(name)
    lines = ["package %s;" % package, "", "public final class R {"]
    for rtype in sorted(by_type):
        lines.append("  public static final class %s {" % rtype)
        for name in sorted(by_type[rtype]):
            jtype, value = app_symbols[(rtype, name)]
            lines.append("    public static %s %s = %s;" % (jtype, name, value))
        lines.append("  }")
    lines.append("}")
    folder = os.path.join(out_dir, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as fh:
        fh.write("\n".join(lines) + "\n")


def order_key(name):
    base = re.sub(r"-v?\d[\w.\-]*\.aar$", "", name)
    return (FIRST.index(base) if base in FIRST else len(FIRST), name)


def main():
    os.makedirs(WORK, exist_ok=True)
    classes = os.path.join(TARGET, "classes")
    test_classes = os.path.join(TARGET, "test-classes")
    gen = os.path.join(TARGET, "generated-sources", "aapt")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    main_dir = os.path.join(TARGET, "aar", "main")
    test_dir = os.path.join(TARGET, "aar", "test")
    main_aars = sorted(os.listdir(main_dir), key=order_key)
    aars = [unpack_classes(main_dir, n, classes) for n in main_aars]
    for name in sorted(os.listdir(test_dir)) if os.path.isdir(test_dir) else []:
        if name not in main_aars:
            unpack_classes(test_dir, name, test_classes)

    ids = set()
    res_dirs = [os.path.join(ROOT, "src/main/res")]
    for aar in aars:
        res = os.path.join(aar, "res")
        if os.path.isdir(res) and os.listdir(res):
            fix_values(res, ids)
            res_dirs.append(res)
    ids_dir = os.path.join(WORK, "ids", "values")
    os.makedirs(ids_dir, exist_ok=True)
    with open(os.path.join(ids_dir, "ids.xml"), "w", encoding="utf-8") as fh:
        fh.write("<resources>\n%s</resources>\n" % "".join(
            '  <item type="id" name="%s"/>\n' % i for i in sorted(ids)))
    res_dirs.append(os.path.dirname(ids_dir))

    manifest = merge_manifest(aars)
    apk = os.path.join(WORK, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", FRAMEWORK, "-A", os.path.join(ROOT, "src/main/assets"),
           "-J", gen, "--output-text-symbols", WORK, "-F", apk]
    for res in res_dirs:
        cmd += ["-S", res]
    subprocess.run(cmd, check=True)

    app_symbols = read_symbols(os.path.join(WORK, "R.txt"))
    for aar in aars:
        r_txt = os.path.join(aar, "R.txt")
        if not os.path.exists(r_txt) or os.path.getsize(r_txt) == 0:
            continue
        package = ET.parse(os.path.join(aar, "AndroidManifest.xml")).getroot().get("package")
        if package != PACKAGE:
            write_library_r(package, read_symbols(r_txt), app_symbols, gen)

    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as fh:
        fh.write("android_resource_apk=%s\n" % apk)


if __name__ == "__main__":
    sys.exit(main())
