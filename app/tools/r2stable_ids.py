#!/usr/bin/env python3
"""Keeps the ids of the hand-written R classes.

  r2stable_ids.py gen JAVA_DIR PACKAGE EMITTED_IDS OUT   writes aapt2 --stable-ids lines for every hand-written
                                                          R constant (names as the first link emitted them)
  r2stable_ids.py verify JAVA_DIR R_TXT                   fails when a linked id differs from a hand-written one
  r2stable_ids.py packages JAVA_DIR                       prints the packages whose R is hand-written
"""
import os, re, sys

FIELD = re.compile(r'int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;')
CLASS = re.compile(r'class\s+(\w+)\s*\{')


def handwritten(java_dir):
    """(package, type, field, value) of every int constant in the hand-written R.java files; styleables left out."""
    out = []
    for root, _, files in os.walk(java_dir):
        if 'R.java' not in files:
            continue
        path = os.path.join(root, 'R.java')
        text = open(path, encoding='utf-8').read()
        pkg = re.search(r'package\s+([\w.]+)\s*;', text).group(1)
        for m in re.finditer(r'class\s+(\w+)\s*\{([^{}]*)\}', text):
            rtype = m.group(1)
            if rtype == 'styleable':
                continue
            for f in FIELD.finditer(m.group(2)):
                out.append((pkg, rtype, f.group(1), int(f.group(2), 0)))
    return out


def packages(java_dir):
    return sorted({h[0] for h in handwritten(java_dir)} | {
        os.path.relpath(root, java_dir).replace(os.sep, '.')
        for root, _, files in os.walk(java_dir) if 'R.java' in files})


def pinned(java_dir):
    """(type, field) -> value, failing on two hand-written files that disagree or one id given to two names."""
    by_name, by_id, errors = {}, {}, []
    for pkg, rtype, name, value in handwritten(java_dir):
        key = (rtype, name)
        if by_name.setdefault(key, value) != value:
            errors.append(f'{pkg}.R.{rtype}.{name}: 0x{value:08x} != 0x{by_name[key]:08x}')
        other = by_id.setdefault(value, key)
        if other != key:
            errors.append(f'0x{value:08x} is both {other[0]}/{other[1]} and {rtype}/{name}')
    return by_name, errors


def gen(java_dir, package, emitted, out):
    names = {}
    for line in open(emitted):
        m = re.match(r'[\w.]+:([\w-]+)/(\S+) = ', line.strip())
        if m:
            key = (m.group(1), re.sub(r'[.\-]', '_', m.group(2)))
            # Two names that make one field (A.B and A_B): R keeps the one that sorts last, so pin that one.
            names[key] = max(names.get(key, ''), m.group(2))
    by_name, errors = pinned(java_dir)
    lines = []
    for (rtype, field), value in sorted(by_name.items(), key=lambda kv: kv[1]):
        real = names.get((rtype, field))
        if real is None:
            errors.append(f'no resource for hand-written R.{rtype}.{field}')
            continue
        lines.append(f'{package}:{rtype}/{real} = 0x{value:08x}\n')
    if errors:
        sys.exit('\n'.join(errors))
    open(out, 'w').writelines(lines)


def verify(java_dir, r_txt):
    linked = {}
    for line in open(r_txt):
        parts = line.split()
        if len(parts) == 4 and parts[0] == 'int':
            linked[(parts[1], parts[2])] = int(parts[3], 0)
    by_name, errors = pinned(java_dir)
    for (rtype, field), value in sorted(by_name.items()):
        got = linked.get((rtype, field))
        if got != value:
            errors.append(f'R.{rtype}.{field}: hand-written 0x{value:08x}, linked {got if got is None else hex(got)}')
    if errors:
        sys.exit('\n'.join(errors))
    print(f'{len(by_name)} hand-written resource ids hold')


if __name__ == '__main__':
    cmd = sys.argv[1]
    if cmd == 'gen':
        gen(*sys.argv[2:6])
    elif cmd == 'verify':
        verify(*sys.argv[2:4])
    elif cmd == 'packages':
        print('\n'.join(packages(sys.argv[2])))
