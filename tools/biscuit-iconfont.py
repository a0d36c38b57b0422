#!/usr/bin/env python3
"""Writes src/main/assets/biscuit/iconfont.ttf, the widget kit's icon font (R.string.icon_typeface).

Each icon is a glyph at the private-use code point that its R.string.icon_* string holds
(res/values/biscuit.xml). Needs fontTools (Debian: python3-fonttools); the font file is committed,
so the build does not run this."""
import math
import os

from fontTools.fontBuilder import FontBuilder
from fontTools.pens.ttGlyphPen import TTGlyphPen

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.path.join(ROOT, 'src/main/assets/biscuit/iconfont.ttf')

EM = 1024
ASCENT, DESCENT = 896, -128
CX, CY = 512, 384          # centre of every icon
R_OUT, R_IN = 448, 384     # outline ring
STROKE = 72                # width of checks, crosses and arrows

# name -> code point; the same values are in res/values/biscuit.xml
ICONS = {
    'icon_arrow_left': 0xE601,
    'icon_close': 0xE602,
    'icon_close_circle': 0xE603,
    'icon_close_fill_circle': 0xE604,
    'icon_circle': 0xE605,
    'icon_circle_choose': 0xE606,
    'icon_circle_choose_fill': 0xE607,
    'icon_square': 0xE608,
    'icon_square_choose': 0xE609,
    'icon_square_choose_fill': 0xE60A,
    'icon_circle_dot': 0xE60B,
    'icon_circle_dot_fill': 0xE60C,
}


def circle(r, clockwise):
    """A circle as 8 quadratic arcs: on-curve points every 45°, off-curve points between them."""
    pts = []
    k = r / math.cos(math.pi / 8)
    for i in range(8):
        a = i * math.pi / 4
        b = a + math.pi / 8
        pts.append(('on', (CX + r * math.cos(a), CY + r * math.sin(a))))
        pts.append(('off', (CX + k * math.cos(b), CY + k * math.sin(b))))
    if clockwise:
        pts = [pts[0]] + pts[:0:-1]
    return ('curve', pts)


def polygon(points, clockwise):
    """points in any order of travel; the winding is set by clockwise (TrueType fills clockwise)."""
    area = sum(x0 * y1 - x1 * y0 for (x0, y0), (x1, y1) in zip(points, points[1:] + points[:1]))
    if (area < 0) != clockwise:
        points = points[::-1]
    return ('poly', points)


def thick_polyline(a, b, c, width):
    """The outline of the two strokes a-b and b-c, mitred at b, as one simple polygon."""
    h = width / 2

    def unit(p, q):
        dx, dy = q[0] - p[0], q[1] - p[1]
        n = math.hypot(dx, dy)
        return dx / n, dy / n

    d1, d2 = unit(a, b), unit(b, c)
    n1, n2 = (-d1[1], d1[0]), (-d2[1], d2[0])

    def meet(p, dp, q, dq):
        det = dp[0] * (-dq[1]) - dp[1] * (-dq[0])
        t = ((q[0] - p[0]) * (-dq[1]) - (q[1] - p[1]) * (-dq[0])) / det
        return p[0] + t * dp[0], p[1] + t * dp[1]

    side = []
    for s in (1, -1):
        p = (a[0] + s * h * n1[0], a[1] + s * h * n1[1])
        q = (c[0] + s * h * n2[0], c[1] + s * h * n2[1])
        side.append((p, meet(p, d1, q, d2), q))
    (a1, j1, c1), (a2, j2, c2) = side
    return [a1, j1, c1, c2, j2, a2]


def cross(size, width):
    """An X: a plus sign of 12 corners turned by 45°."""
    h, l = width / 2, size / 2
    plus = [(h, h), (h, l), (-h, l), (-h, h), (-l, h), (-l, -h),
            (-h, -h), (-h, -l), (h, -l), (h, -h), (l, -h), (l, h)]
    c = math.cos(math.pi / 4)
    return [(CX + (x - y) * c, CY + (x + y) * c) for x, y in plus]


def rect(x0, y0, x1, y1):
    return [(x0, y0), (x0, y1), (x1, y1), (x1, y0)]


CHECK = thick_polyline((300, 400), (450, 250), (740, 540), STROKE)
ARROW = thick_polyline((680, 820), (300, 384), (680, -52), STROKE + 16)
X_SIZE = 520
SQ_OUT = rect(CX - R_OUT, CY - R_OUT, CX + R_OUT, CY + R_OUT)
SQ_IN = rect(CX - R_IN, CY - R_IN, CX + R_IN, CY + R_IN)

RING = [circle(R_OUT, True), circle(R_IN, False)]
SQUARE = [polygon(SQ_OUT, True), polygon(SQ_IN, False)]

SHAPES = {
    'icon_arrow_left': [polygon(ARROW, True)],
    'icon_close': [polygon(cross(X_SIZE * 1.4, STROKE), True)],
    'icon_close_circle': RING + [polygon(cross(X_SIZE, STROKE), True)],
    'icon_close_fill_circle': [circle(R_OUT, True), polygon(cross(X_SIZE, STROKE), False)],
    'icon_circle': RING,
    'icon_circle_choose': RING + [polygon(CHECK, True)],
    'icon_circle_choose_fill': [circle(R_OUT, True), polygon(CHECK, False)],
    'icon_square': SQUARE,
    'icon_square_choose': SQUARE + [polygon(CHECK, True)],
    'icon_square_choose_fill': [polygon(SQ_OUT, True), polygon(CHECK, False)],
    'icon_circle_dot': RING + [circle(200, True)],
    'icon_circle_dot_fill': [circle(R_OUT, True), circle(320, False), circle(200, True)],
}


def draw(contours):
    pen = TTGlyphPen(None)
    for kind, pts in contours:
        if kind == 'poly':
            pen.moveTo(tuple(map(round, pts[0])))
            for p in pts[1:]:
                pen.lineTo(tuple(map(round, p)))
        else:
            first = pts[0][1]
            pen.moveTo(tuple(map(round, first)))
            rest = pts[1:] + [pts[0]]
            i = 0
            while i < len(rest):
                off = rest[i][1]
                on = rest[i + 1][1]
                pen.qCurveTo(tuple(map(round, off)), tuple(map(round, on)))
                i += 2
        pen.closePath()
    return pen.glyph()


def main():
    names = ['.notdef'] + list(ICONS)
    fb = FontBuilder(EM, isTTF=True)
    fb.setupGlyphOrder(names)
    fb.setupCharacterMap({cp: name for name, cp in ICONS.items()})
    glyphs = {'.notdef': TTGlyphPen(None).glyph()}
    for name in ICONS:
        glyphs[name] = draw(SHAPES[name])
    fb.setupGlyf(glyphs)
    glyf = fb.font['glyf']
    metrics = {}
    for name in names:
        glyf[name].recalcBounds(glyf)
        metrics[name] = (EM, getattr(glyf[name], 'xMin', 0))
    fb.setupHorizontalMetrics(metrics)
    fb.setupHorizontalHeader(ascent=ASCENT, descent=DESCENT)
    fb.setupNameTable({'familyName': 'BiscuitIcon', 'styleName': 'Regular'})
    fb.setupOS2(sTypoAscender=ASCENT, sTypoDescender=DESCENT, usWinAscent=ASCENT, usWinDescent=-DESCENT)
    fb.setupPost()
    os.makedirs(os.path.dirname(OUT), exist_ok=True)
    fb.save(OUT)
    print(OUT)


if __name__ == '__main__':
    main()
