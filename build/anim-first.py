#!/usr/bin/env python3
"""Moves the app's anim resources to type id 1, where the code's numeric anim ids (0x7f01....)
expect them. Debian's aapt insists on attr as type 1, so public.xml pins anim at type 2 and this
swaps the two types afterwards, in the resource package and in the generated R classes.
Usage: anim-first.py RESOURCES_AP_ R_SOURCE_DIR"""
import os, re, struct, sys, zipfile

A, B = 0x7f01, 0x7f02          # attr (as aapt gives it) <-> anim (as the code wants it)
REFS = {1, 2, 7, 8}            # reference, attribute, dynamic reference, dynamic attribute


def swap(ident):
    top = ident >> 16
    return ((B if top == A else A) << 16) | (ident & 0xffff) if top in (A, B) else ident


def fix_word(buf, off):
    struct.pack_into('<I', buf, off, swap(struct.unpack_from('<I', buf, off)[0]))


def fix_value(buf, off):       # Res_value: size u16, res0 u8, dataType u8, data u32
    if buf[off + 3] in REFS:
        fix_word(buf, off + 4)


def chunks(buf, start, end):
    while start < end:
        ctype, hsize, size = struct.unpack_from('<HHI', buf, start)
        yield ctype, hsize, start, size
        start += size


def swap_type_names(buf, pool):  # the type string pool lists "attr" and "anim" at ids 1 and 2
    count, _, flags, strings_start = struct.unpack_from('<IIII', buf, pool + 8)
    hsize = struct.unpack_from('<H', buf, pool + 2)[0]
    offs = struct.unpack_from('<%dI' % count, buf, pool + hsize)
    a, b = (pool + strings_start + offs[i] for i in (0, 1))
    n = b - a
    assert sorted(bytes(buf[a:a + n]).replace(b'\0', b'')[-4:] for a in (a, b)) == [b'anim', b'attr']
    buf[a:a + n], buf[b:b + n] = buf[b:b + n], buf[a:a + n]


def fix_table(buf):
    for ctype, hsize, pkg, size in chunks(buf, 12, len(buf)):
        if ctype != 0x0200:
            continue
        swap_type_names(buf, pkg + struct.unpack_from('<I', buf, pkg + 268)[0])
        for ctype, hsize, c, size in chunks(buf, pkg + struct.unpack_from('<H', buf, pkg + 2)[0], pkg + size):
            if ctype in (0x0201, 0x0202) and buf[c + 8] in (1, 2):
                buf[c + 8] = 3 - buf[c + 8]
            if ctype != 0x0201:
                continue
            count, entries = struct.unpack_from('<II', buf, c + 12)
            for i in range(count):
                o = struct.unpack_from('<I', buf, c + hsize + 4 * i)[0]
                if o == 0xffffffff:
                    continue
                e = c + entries + o
                esize, eflags = struct.unpack_from('<HH', buf, e)
                if eflags & 1:         # a bag: parent, then count maps of (name, value)
                    fix_word(buf, e + 8)
                    for j in range(struct.unpack_from('<I', buf, e + 12)[0]):
                        m = e + esize + 12 * j
                        fix_word(buf, m)
                        fix_value(buf, m + 4)
                else:
                    fix_value(buf, e + esize)


def fix_xml(buf):
    for ctype, hsize, c, size in chunks(buf, 8, len(buf)):
        if ctype == 0x0180:            # resource map: the attribute ids
            for o in range(c + hsize, c + size, 4):
                fix_word(buf, o)
        elif ctype == 0x0102:          # start element and its attributes
            start, asize, acount = struct.unpack_from('<HHH', buf, c + 16 + 8)
            for i in range(acount):
                fix_value(buf, c + 16 + start + i * asize + 12)
        elif ctype == 0x0104:
            fix_value(buf, c + 20)


def main(apk, rdir):
    with zipfile.ZipFile(apk) as z:
        items = [(i, bytearray(z.read(i))) for i in z.infolist()]
    with zipfile.ZipFile(apk + '.tmp', 'w') as out:
        for info, data in items:
            if info.filename == 'resources.arsc':
                fix_table(data)
            elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
                fix_xml(data)
            out.writestr(info, bytes(data))
    os.replace(apk + '.tmp', apk)
    flip = lambda m: '0x%04x%s' % (B if int(m.group(1), 16) == A else A, m.group(2))
    for root, _, files in os.walk(rdir):
        for f in files:
            p = os.path.join(root, f)
            src = open(p).read()
            open(p, 'w').write(re.sub(r'0x(7f0[12])([0-9a-f]{4})', flip, src))


main(*sys.argv[1:])
