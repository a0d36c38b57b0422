#!/usr/bin/env python3
"""Writes plain placeholder art for images the code names and the first commit lacks: one solid shape
per image (a circle for icons, a rectangle for backgrounds and banners), its colour from its name, so
that different images and a control's states (select/unselect, checked/normal) look different.
Usage: tools/placeholder-art.py mipmap/ic_select drawable/bg_banner ...   (writes src/main/res/<type>/<name>.png)"""
import colorsys
import hashlib
import os
import struct
import sys
import zlib

ROOT = os.path.join(os.path.dirname(os.path.dirname(os.path.abspath(__file__))), 'src/main/res')
OFF_WORDS = ('un', 'normal', 'no_', 'gray', 'grey', 'disable', 'close')


def colour(name):
    if any(w in name for w in OFF_WORDS):
        return (0xbd, 0xbd, 0xbd)
    hue = int(hashlib.md5(name.encode()).hexdigest()[:4], 16) / 0xffff
    r, g, b = colorsys.hsv_to_rgb(hue, 0.65, 0.85)
    return int(r * 255), int(g * 255), int(b * 255)


def png(width, height, pixel):
    rows = b''.join(b'\0' + b''.join(bytes(pixel(x, y)) for x in range(width)) for y in range(height))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))


def main():
    for arg in sys.argv[1:]:
        kind, name = arg.split('/')
        rgb = colour(name)
        wide = any(w in name for w in ('bg', 'banner', 'back', 'img_', 'pic', 'default'))
        w, h = (96, 48) if wide else (48, 48)

        def pixel(x, y):
            if wide or (x - 23.5) ** 2 + (y - 23.5) ** 2 <= 22 ** 2:
                return rgb + (255,)
            return (0, 0, 0, 0)
        folder = os.path.join(ROOT, kind)
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, name + '.png'), 'wb') as f:
            f.write(png(w, h, pixel))


if __name__ == '__main__':
    main()
