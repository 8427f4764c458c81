#!/usr/bin/env python3
"""Writes the game's placeholder images: the image pack, the palette table and the character
pieces, all under src/main/resources. Blank placeholders only: every image is transparent, a
flat colour, or a one-pixel outline, sized so that the 128x128 layout works.

Run from the repository root (Python 3, standard library only):

    python3 src/test/tools/images.py

and commit what it writes:

- src/main/resources/i: the image pack that MainCanvas.loadImages reads ("/i"). For each of the
  245 images, in id order:
      int    stages the image belongs to (1: the one stage; loadImages(0, true) loads all)
      ushort size of the PNG data that follows; 0 = no data, the entry reuses the data of the
             entry before it (a twin made from it by the image info table; this pack has none)
      int    stages the data belongs to (1), present only when size != 0
      byte[] the PNG (at most 1640 bytes, the loader's buffer)
  The image info table in MainCanvas (imageInfo) holds one '\\0' per image: every image is a
  plain entry, decoded from its own PNG with no transform and no recolouring.
- src/main/resources/p: the palette table that MainCanvas.loadPaletteTable reads ("/p"): a count
  of recolouring tables, then per table a count of colour pairs and 6 bytes per pair (old RGB,
  new RGB). The count is 0: no image is recoloured.
- src/main/resources/l2.png .. l8.png: the talking character's pieces that
  MainCanvas.loadCharacterImages loads (l2-l4 body parts, l5-l8 heads).

The PNGs are indexed-colour (bit depth 1 or 2, transparent index by tRNS) and their IDAT holds
the pixels uncompressed (one stored deflate block), the form MainCanvas.decodeChunks can mirror
and recolour. The id, size and use of every image are listed in IMAGES below.
"""

import os
import struct
import zlib

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "..", "main", "resources")
COUNT = 245
BUFFER = 1640

# Colours
GOLD = 0xB89C63      # frames of menus and bars
WOOD = 0x8A5A2B      # the board's frame
LIGHT = 0xFAD87B     # digits, bars, arrows
PALE = 0xFFE080
KEY = 0xC0C0C0
SKIN = 0xC08040
BODY = 0x805020


def flat(w, h, colour):
    return (w, h, lambda x, y: colour)


def clear(w, h):
    return (w, h, lambda x, y: None)


def outline(w, h, colour):
    return (w, h, lambda x, y: colour if x in (0, w - 1) or y in (0, h - 1) else None)


def rows(w, h, colours):
    """Frames stacked top to bottom, one flat colour each."""
    n = len(colours)
    return (w, h, lambda x, y: colours[y * n // h])


def columns(w, h, colours):
    """Frames side by side, one flat colour each."""
    n = len(colours)
    return (w, h, lambda x, y: colours[x * n // w])


def digits(cell, rows_, colour):
    """10 digit cells in a row, each a flat block with one clear column on its right; 4 rows."""
    return (10 * cell, 4 * rows_, lambda x, y: colour if x % cell != cell - 1 else None)


# id -> (width, height, pixel(x, y) -> 0xRRGGBB or None for transparent)
IMAGES = {
    # option arrows beside a value in the menus
    0: flat(4, 7, PALE),
    1: flat(4, 7, PALE),
    # set aside for the cell cursor frames (drawCellMarker): an outline round a 14x11 cell
    2: outline(16, 13, 0xFFFFFF),
    3: outline(16, 13, 0xFFFFFF),
    4: outline(16, 13, 0xFFFFFF),
    5: outline(16, 13, 0xFFFFFF),
    6: outline(16, 13, 0xFFFFFF),
    7: outline(16, 13, 0xFF4040),
    8: outline(16, 13, 0xFF4040),
    9: outline(16, 13, 0xFF4040),
    # set aside for the cell panels (buildImages): border tile and the centres of the cells
    # drawn without a background colour
    10: flat(1, 1, 0x150A00),
    11: flat(14, 11, 0x3070D0),
    12: flat(14, 11, 0xA040C0),
    13: flat(14, 11, 0x30A0A0),
    14: clear(1, 1),
    15: clear(20, 4),
    16: flat(14, 11, 0x60A0FF),
    17: flat(14, 11, 0xD070F0),
    18: flat(14, 11, 0x60E0E0),
    19: flat(1, 1, GOLD),
    # set aside for the character's talking face and the side images of drawPanelSides
    20: flat(12, 10, SKIN),
    21: clear(8, 40),
    # set aside for the top and bottom edges of the top left panel: full height, so that the
    # panel (drawn without a background colour, it starts white) is covered to its last column
    22: flat(1, 12, 0x150A00),
    # highlight bar behind letters: caps and segment, 3 frames stacked
    28: rows(4, 30, [0x8A4A10, 0x9A5A20, 0xAA6A30]),
    29: rows(4, 30, [0x8A4A10, 0x9A5A20, 0xAA6A30]),
    62: rows(4, 30, [0x8A4A10, 0x9A5A20, 0xAA6A30]),
    # menu frame corners (41 top left, 42 top right, 43 bottom right, 44 bottom left)
    41: flat(2, 2, GOLD),
    42: flat(2, 2, GOLD),
    43: flat(2, 2, GOLD),
    44: flat(2, 2, GOLD),
    # board frame: top and bottom strip tiles, corners, sides
    53: flat(1, 3, WOOD),
    54: flat(1, 3, WOOD),
    58: clear(15, 3),
    59: clear(15, 3),
    60: clear(8, 4),
    61: clear(8, 4),
    73: clear(8, 2),
    # path link marks: 6 kinds side by side, 4 frames stacked, 4x4 each
    74: flat(24, 16, 0xFF6060),
    75: flat(24, 16, 0xFFF0C0),
    # keypad picture of the tutorial line
    77: flat(4, 5, KEY),
    78: flat(4, 5, KEY),
    85: flat(15, 9, WOOD),
    86: flat(15, 9, WOOD),
    # score digits
    88: digits(6, 8, LIGHT),
    90: flat(4, 3, KEY),
    # the character's face when it does not show one of its heads
    100: flat(12, 10, SKIN),
    # timer bar
    103: flat(56, 4, 0x40C040),
    108: clear(2, 12),
    # menu frame edges: top, bottom (1 px wide slices), left, right (1 px high slices)
    115: flat(1, 2, GOLD),
    116: flat(1, 2, GOLD),
    117: flat(2, 1, GOLD),
    118: flat(2, 1, GOLD),
    # top left panel (topPanelImage, 60x12, drawn without a background colour): side pieces 233 and
    # the middle piece 119 cover it, under the score
    119: flat(12, 10, 0x150A00),
    # particles: 7 frames stacked
    123: flat(6, 42, PALE),
    # level progress bar
    140: flat(66, 4, LIGHT),
    147: clear(4, 10),
    149: clear(4, 4),
    150: clear(4, 10),
    # keypad centre key: 2 frames side by side
    156: columns(8, 5, [KEY, 0xFFFFFF]),
    # particles: 7 frames side by side
    166: flat(42, 6, PALE),
    167: clear(97, 10),
    # tile of the header strip (titleImage, a mutable image: it starts white, so the tile is opaque)
    179: flat(8, 2, 0x150A00),
    # word bar scroll arrows: 4 frames stacked
    193: flat(5, 28, LIGHT),
    194: flat(5, 28, LIGHT),
    # dots beside the target letters
    196: flat(3, 3, LIGHT),
    197: flat(3, 3, LIGHT),
    202: flat(4, 3, KEY),
    205: clear(8, 8),
    208: flat(15, 8, WOOD),
    209: flat(15, 8, WOOD),
    # timer icon
    219: flat(8, 8, 0xE04040),
    226: flat(15, 1, WOOD),
    227: flat(15, 1, WOOD),
    233: flat(24, 12, 0x150A00),
}

# the character (MainCanvas.loadCharacterImages): l2-l4 body parts, l5-l8 heads
CHARACTER = {
    "l2.png": flat(4, 4, SKIN),
    "l3.png": flat(6, 10, BODY),
    "l4.png": flat(8, 8, BODY),
    "l5.png": flat(12, 10, SKIN),
    "l6.png": flat(12, 10, SKIN),
    "l7.png": flat(12, 10, SKIN),
    "l8.png": flat(12, 10, SKIN),
}


def chunk(kind, data):
    return (struct.pack(">I", len(data)) + kind + data
            + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF))


def png(image):
    width, height, pixel = image
    grid = [[pixel(x, y) for x in range(width)] for y in range(height)]
    # palette: transparent first (if any), then the colours in order of appearance
    colours = []
    if any(c is None for line in grid for c in line):
        colours.append(None)
    for line in grid:
        for c in line:
            if c not in colours:
                colours.append(c)
    depth = 1 if len(colours) <= 2 else 2
    assert len(colours) <= 4
    per_byte = 8 // depth
    raw = bytearray()
    for line in grid:
        raw.append(0)  # filter: none
        row = bytearray((width + per_byte - 1) // per_byte)
        for x, c in enumerate(line):
            row[x // per_byte] |= colours.index(c) << (8 - depth - (x % per_byte) * depth)
        raw += row
    plte = b"".join(struct.pack(">I", c or 0)[1:] for c in colours)
    # zlib stream with one stored (uncompressed) deflate block
    idat = (b"\x78\x01" + b"\x01" + struct.pack("<HH", len(raw), len(raw) ^ 0xFFFF) + bytes(raw)
            + struct.pack(">I", zlib.adler32(bytes(raw)) & 0xFFFFFFFF))
    out = b"\x89PNG\r\n\x1a\n"
    out += chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, depth, 3, 0, 0, 0))
    out += chunk(b"PLTE", plte)
    if colours[0] is None:
        out += chunk(b"tRNS", b"\x00")
    out += chunk(b"IDAT", idat)
    out += chunk(b"IEND", b"")
    return out


def main():
    os.makedirs(ROOT, exist_ok=True)
    pack = bytearray()
    for index in range(COUNT):
        data = png(IMAGES.get(index, clear(1, 1)))
        assert len(data) <= BUFFER, index
        pack += struct.pack(">IHI", 1, len(data), 1) + data
    with open(os.path.join(ROOT, "i"), "wb") as f:
        f.write(pack)
    with open(os.path.join(ROOT, "p"), "wb") as f:
        f.write(b"\x00")
    for name, image in CHARACTER.items():
        with open(os.path.join(ROOT, name), "wb") as f:
            f.write(png(image))


if __name__ == "__main__":
    main()
