#!/usr/bin/env python3
"""Make AAR res (written by aapt2-era AGP) digestible for Debian's aapt v1, which links
against framework-res.apk of API 29. Idempotent; run over target/aars after unzipping.
  - <id name="x"/>                          -> <item type="id" name="x"/>
  - <attr format=".." name="android:x"/>    -> <attr name="android:x"/>   (no re-typing)
  - "@id/x" in layout/xml files             -> "@+id/x"  (aapt v1 rejects forward refs)
  - <macro name="m">v</macro> (material>=1.7)-> removed, every @macro/m replaced by v
  - <dimen name="x">30%</dimen>             -> <item name="x" type="dimen">30%</item>
  - res folders for API > 29 (-v31, -v33..) -> deleted; android:lStar attrs -> dropped
"""
import re, sys, shutil, pathlib
root = pathlib.Path(sys.argv[1])
for d in list(root.glob('*/res/*')):
    m = re.search(r'-v(\d+)$', d.name)
    if d.is_dir() and m and int(m.group(1)) > 29:
        shutil.rmtree(d)
macro_re = re.compile(r'<macro name="([^"]+)">(.*?)</macro>', re.S)
files = list(root.glob('*/res/**/*.xml'))
macros, texts = {}, {}
for p in files:
    t = p.read_text(encoding='utf-8')
    if p.parent.name.startswith('values'):
        macros.update({k: v.strip() for k, v in macro_re.findall(t)})
        t = macro_re.sub('', t)
    texts[p] = t
changed = 0
for p, t in texts.items():
    o = p.read_text(encoding='utf-8')
    for _ in range(5):
        t2 = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), t)
        if t2 == t:
            break
        t = t2
    if p.parent.name.startswith('values'):
        t = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', t)
        t = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', t)
        t = re.sub(r'<dimen name="([^"]+)">([0-9.]+%p?)</dimen>', r'<item name="\1" type="dimen">\2</item>', t)
        t = re.sub(r'<attr name="android:lStar"\s*/>', '', t)
    else:
        t = t.replace('"@id/', '"@+id/')
    t = re.sub(r'\s+android:lStar="[^"]*"', '', t)
    if t != o:
        p.write_text(t, encoding='utf-8'); changed += 1
print(f"fix-res: {len(files)} xml files, {changed} rewritten, {len(macros)} macros inlined")
