#!/usr/bin/env python3
"""Writes the game's text table and font table.

    python3 src/test/tools/texts.py        (from the repository root)

- src/main/resources/t: the 208 strings of src/test/tools/texts.txt (one "index<TAB>text" a
  line), each as DataInputStream.readUTF reads it: a big-endian 2-byte length, then the
  modified UTF-8 bytes. MainCanvas.readTexts reads it.
- src/main/resources/f: the fonts of MainCanvas.loadFonts: a byte 0 (no bitmap fonts), a byte
  count of system fonts, then for each font three descriptor bytes (size: 1 small, 2 medium,
  4 large; style: 1 plain, 2 bold; face: 1 system) and a big-endian int colour (-1 keeps the
  colour the caller set).

Before writing, it checks that the list holds every index once and that the tutorial data fit
the code that reads them (board lengths, the words on the boards, the key and cell hints).
"""
import os
import struct
import sys

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', '..', '..')
LIST = os.path.join(ROOT, 'src', 'test', 'tools', 'texts.txt')
RESOURCES = os.path.join(ROOT, 'src', 'main', 'resources')
COUNT = 208

# Font index: (size, style, face, colour, what draws with it)
FONTS = [
    (1, 1, 1, -1, 'nothing'),
    (1, 2, 1, 0xFFFFFF, 'board letters, word bar, hint line, soft keys (on dark)'),
    (2, 1, 1, 0xE8D8B0, 'menu items, summary titles'),
    (1, 1, 1, 0xFFF0D0, 'messages of the talking character (dark box)'),
    (2, 2, 1, 0xFCB604, 'the menu item under the cursor (blinks with 2), one-line screens'),
    (1, 1, 1, -1, 'nothing'),
    (1, 1, 1, -1, 'nothing'),
    (1, 1, 1, -1, 'pages, questions, option values, summary lines (colour set by the caller)'),
]

KEYS = {'2': 'abc', '3': 'def', '4': 'ghi', '5': 'jkl', '6': 'mno', '7': 'pqrs', '8': 'tuv', '9': 'wxyz'}
OFF_BOARD = 0xaa000000000000  # cells 49, 51, 53 and 55 are not on the board


def read_list():
    texts = [None] * COUNT
    with open(LIST, encoding='utf-8') as f:
        for number, line in enumerate(f, 1):
            line = line.rstrip('\n')
            if not line or line.startswith('#'):
                continue
            index, sep, text = line.partition('\t')
            if not sep or not index.isdigit() or int(index) >= COUNT or texts[int(index)] is not None:
                sys.exit('%s:%d: bad or repeated index' % (LIST, number))
            texts[int(index)] = text.replace('\\\\', '\0').replace('\\n', '\n').replace('\0', '\\')
    missing = [i for i, t in enumerate(texts) if t is None]
    if missing:
        sys.exit('missing indices: %s' % missing)
    return texts


def board_cells():
    """Cell numbers (row * 7 + column) in the order the tutorial boards fill them."""
    return [r * 7 + c for c in range(7) for r in range(8) if not OFF_BOARD >> (r * 7 + c) & 1]


def neighbours(cell):
    """As MainCanvas.neighbours: even columns sit half a cell lower."""
    row, column = divmod(cell, 7)
    result = set()
    for r in range(max(row - 1, 0), min(row + 1, 7) + 1):
        for c in range(max(column - 1, 0), min(column + 1, 6) + 1):
            other = r * 7 + c
            if other == cell or OFF_BOARD >> other & 1:
                continue
            if c != column and (r > row if column % 2 else r < row):
                continue
            result.add(other)
    return result


def paths(board, letter_sets):
    found = []

    def extend(path):
        if len(path) == len(letter_sets):
            found.append(path)
            return
        for cell in (neighbours(path[-1]) if path else board):
            if cell not in path and board[cell] in letter_sets[len(path)]:
                extend(path + [cell])
    extend([])
    return found


def check(texts):
    cells = board_cells()
    assert texts[174:182] == [KEYS[k] for k in '23456789'], 'texts 174-181: key letters'
    for i in (164, 165):
        assert len(texts[i]) == len(cells) and texts[i].isalpha(), 'text %d: 52 letters' % i
    for i in (166, 167, 168):
        assert len(texts[i]) == 4 and texts[i] == texts[i].lower(), 'text %d: 4 lower-case letters' % i
    for word, keys in ((texts[166], texts[169]), (texts[168], texts[170])):
        assert len(keys) == 4 and all(ch in KEYS[k] for ch, k in zip(word, keys)), 'keys of ' + word
    assert len(texts[2]) == 8, 'text 2: 8 letters'
    # cursor tutorial: the cells of 172 spell 167 on board 165, each next to the one before
    board = dict(zip(cells, texts[165].lower()))
    path = [ord(ch) - 48 for ch in texts[172]]
    assert [board.get(c) for c in path] == list(texts[167]), 'text 172: cells of ' + texts[167]
    assert all(b in neighbours(a) for a, b in zip(path, path[1:])), 'text 172: cells touch'
    # keypad tutorial: 166 has one path on board 164; once it is played the tiles above fall
    # and 168 fills the emptied top cells; then the keys of 168 fit at least two paths
    board = dict(zip(cells, texts[164].lower()))
    key_sets = [set(KEYS[k]) for k in texts[169]]
    found = paths(board, key_sets)
    assert len(found) == 1 and ''.join(board[c] for c in found[0]) == texts[166], 'board 164: ' + texts[166]
    for column in range(7):
        column_cells = [c for c in cells if c % 7 == column]
        kept = [board[c] for c in column_cells if c not in found[0]]
        for c, letter in zip(column_cells, [None] * (len(column_cells) - len(kept)) + kept):
            board[c] = letter
    refill = iter(texts[168])
    for c in cells:
        if board[c] is None:
            board[c] = next(refill)
    words = [''.join(board[c] for c in p) for p in paths(board, [set(KEYS[k]) for k in texts[170]])]
    assert texts[168] in words and len(words) >= 2, 'board 164 after the first word: %s' % words


def utf(text):
    data = text.encode('utf-8').replace(b'\0', b'\xc0\x80')
    return struct.pack('>H', len(data)) + data


def main():
    texts = read_list()
    check(texts)
    os.makedirs(RESOURCES, exist_ok=True)
    with open(os.path.join(RESOURCES, 't'), 'wb') as f:
        f.write(b''.join(utf(t) for t in texts))
    with open(os.path.join(RESOURCES, 'f'), 'wb') as f:
        f.write(struct.pack('>BB', 0, len(FONTS)))
        for size, style, face, colour, _ in FONTS:
            f.write(struct.pack('>BBBi', size, style, face, colour))


if __name__ == '__main__':
    main()
