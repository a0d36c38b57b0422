#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins every resource that exists in src/main/res and that the
hand-written R classes (com.brivanex.mall.blocktrade.R, com.dratetra.mall.common.R) name, to the id those
R files give it, so that aapt's resource table and the code agree. Every id those R files name is declared
as well. Attributes are found through the styleables. Run it after adding or removing a resource."""
import os
import re
import sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.path.join(ROOT, 'src/main/res')
R_FILES = ['src/main/java/com/brivanex/mall/blocktrade/R.java', 'src/main/java/com/dratetra/mall/common/R.java']
FILE_TYPES = ('layout', 'drawable', 'mipmap', 'anim', 'animator', 'xml', 'raw', 'navigation', 'color', 'menu', 'font')
VALUE_TAGS = ('string', 'color', 'dimen', 'style', 'attr', 'integer', 'bool', 'array', 'string-array', 'integer-array', 'plurals', 'drawable')


def r_fields():
    """(type, name) -> id, and styleable name -> (ids, {index: attr name})."""
    fields, styleables = {}, {}
    for path in R_FILES:
        text = open(os.path.join(ROOT, path), encoding='utf-8').read()
        for cls, body in re.findall(r'\n    public static final class (\w+) \{(.*?)\n    \}', text, re.S):
            if cls == 'styleable':
                for name, arr in re.findall(r'int\[\] (\w+) = \{([^}]*)\}', body):
                    ids = [int(x, 0) for x in re.findall(r'0x[0-9a-fA-F]+|\d+', arr)]
                    styleables.setdefault(name, (ids, {}))
                for name, idx in re.findall(r'int (\w+) = (\d+);', body):
                    for s in styleables:
                        if name.startswith(s + '_'):
                            styleables[s][1][int(idx)] = name[len(s) + 1:]
                continue
            for name, value in re.findall(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', body):
                fields[(cls, name)] = int(value, 0)
    return fields, styleables


def existing():
    """(type, name with '.' as '_') of every resource under src/main/res, with its real name."""
    have = {}
    for d in sorted(os.listdir(RES)):
        kind = d.split('-')[0]
        path = os.path.join(RES, d)
        if kind in FILE_TYPES:
            for f in os.listdir(path):
                name = f.split('.')[0]
                have[(kind, name)] = name
        if kind == 'values':
            for f in os.listdir(path):
                if f == 'public.xml':
                    continue
                text = open(os.path.join(path, f), encoding='utf-8').read()
                for tag, name in re.findall(r'<([\w-]+)\s+name="([^"]+)"', text):
                    tag = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': None}.get(tag, tag)
                    if tag in VALUE_TAGS and not name.startswith('android:'):
                        have[(tag, name.replace('.', '_'))] = name
                for typ, name in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', text):
                    have[(typ, name)] = name
                for name, typ in re.findall(r'<item\s+name="([^"]+)"\s+type="(\w+)"', text):
                    have[(typ, name)] = name
    return have


def main():
    fields, styleables = r_fields()
    for ids, names in styleables.values():
        for i, attr in names.items():
            if i < len(ids) and not attr.startswith('android_') and ids[i] >> 24 == 0x7f:
                fields.setdefault(('attr', attr), ids[i])
    have = existing()
    lines = ['<?xml version="1.0" encoding="utf-8"?>',
             '<!-- Written by tools/pin-resources.py from the R classes: do not edit by hand. -->',
             '<resources>']
    ids = sorted(n for (t, n) in fields if t == 'id')
    for name in ids:
        if ('id', name) not in have:
            lines.append(f'    <item type="id" name="{name}"/>')
    pinned = 0
    for (typ, name), value in sorted(fields.items(), key=lambda kv: kv[1]):
        if typ == 'id' or (typ, name) in have:
            real = have.get((typ, name), name)
            lines.append(f'    <public type="{typ}" name="{real}" id="0x{value:08x}"/>')
            pinned += 1
    lines.append('</resources>')
    os.makedirs(os.path.join(RES, 'values'), exist_ok=True)
    with open(os.path.join(RES, 'values/public.xml'), 'w', encoding='utf-8') as f:
        f.write('\n'.join(lines) + '\n')
    print(f'pinned {pinned} resources, declared {len(ids)} ids', file=sys.stderr)


if __name__ == '__main__':
    main()
