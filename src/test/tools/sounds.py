#!/usr/bin/env python3
"""Writes src/main/resources/s, the sound file that MainCanvas.loadSounds reads (soundName "/s").

Run from the repository root:

    python3 src/test/tools/sounds.py

and commit the file it writes. It needs nothing but Python 3.

The file, big-endian as DataInputStream reads it:

    u8   number of entries
    u16  read and skipped by the loader (written as 0)
    then per entry:
      s32  bit set of the groups that use the sound, read and skipped (written as 1)
      u8   number of sound ids that share the data
      u8   kind, read and skipped: the loader takes the kind of each id from its own table, where
           every id is 2, a MIDI tune played with new Sound(bytes, 1) (written as 2)
      u8   extra bytes after each id, skipped (written as 0)
      u8   each sound id, 0..33
      u16  size of the data
           the data: a standard MIDI file of type 0 (one track)

Each tune is a short list of notes made up here. The ids and where the game plays them:
0 menu music and 1 game music (both looped), 2 a level starts, 3 a typed letter that fits no
path, 4 the board is dealt again, 5 a win, 7 the path changed, 8 the next round, 9 a refused
key, 10-21 a word found (10-15, 16-18 and 19-20 picked at random by word kind, 21 any other
kind), 22 time is up, 23-30 the combos 1 to 8 and up, 32 a word placed or the sound test in the
options, 33 the board fills up at game over. Ids 6 and 31 are never played and get no data.
"""

import os
import struct

DIVISION = 96  # ticks per quarter note


def var_len(value):
    """A MIDI variable-length quantity."""
    out = [value & 0x7F]
    value >>= 7
    while value:
        out.insert(0, (value & 0x7F) | 0x80)
        value >>= 7
    return bytes(out)


def midi(notes, tempo=120, program=0):
    """A type-0 MIDI file of one voice on channel 0.

    notes: (pitch, length in sixteenths) pairs; a pitch of None is a rest. Each note sounds for
    seven eighths of its length.
    """
    sixteenth = DIVISION // 4
    track = bytearray()
    track += var_len(0) + b"\xff\x51\x03" + (60000000 // tempo).to_bytes(3, "big")
    track += var_len(0) + bytes([0xC0, program])
    rest = 0
    for pitch, length in notes:
        ticks = length * sixteenth
        if pitch is None:
            rest += ticks
            continue
        on = ticks * 7 // 8
        track += var_len(rest) + bytes([0x90, pitch, 100])
        track += var_len(on) + bytes([0x80, pitch, 0])
        rest = ticks - on
    track += var_len(rest) + b"\xff\x2f\x00"
    header = b"MThd" + struct.pack(">IHHH", 6, 0, 1, DIVISION)
    return header + b"MTrk" + struct.pack(">I", len(track)) + bytes(track)


C4, E4, F4, G4, A4, B4 = 60, 64, 65, 67, 69, 71
C5, D5, E5, F5, G5, A5, B5 = 72, 74, 76, 77, 79, 81, 83
C6, D6, E6 = 84, 86, 88
G3, C3, B2 = 55, 48, 47

# id -> (notes, tempo, program); program 0 is a piano, 11 a vibraphone, 80 a square lead
SOUNDS = {
    0: ([(C5, 2), (E5, 2), (G5, 2), (E5, 2), (F5, 2), (A5, 2), (G5, 4),
         (E5, 2), (D5, 2), (C5, 2), (D5, 2), (E5, 2), (D5, 2), (C5, 4),
         (A4, 2), (C5, 2), (F5, 2), (E5, 2), (D5, 2), (B4, 2), (G4, 4),
         (C5, 2), (E5, 2), (D5, 2), (B4, 2), (C5, 6), (None, 2)], 132, 0),
    1: ([(A4, 2), (C5, 2), (E5, 2), (C5, 2), (G4, 2), (B4, 2), (D5, 2), (B4, 2),
         (F4, 2), (A4, 2), (C5, 2), (A4, 2), (E4, 2), (G4, 2), (B4, 2), (G4, 2),
         (A4, 2), (E5, 2), (D5, 2), (C5, 2), (B4, 2), (C5, 2), (D5, 2), (E5, 2),
         (C5, 2), (B4, 2), (A4, 2), (G4, 2), (A4, 6), (None, 2)], 144, 11),
    2: ([(C5, 1), (E5, 1), (G5, 1), (C6, 3)], 150, 0),
    3: ([(E4, 1), (C4, 2)], 200, 80),
    4: ([(G5, 1), (F5, 1), (E5, 1), (D5, 1), (C5, 2)], 180, 0),
    5: ([(C5, 2), (E5, 2), (G5, 2), (C6, 2), (None, 1), (G5, 1), (C6, 6)], 140, 0),
    7: ([(G5, 1), (A5, 1)], 200, 11),
    8: ([(C5, 1), (D5, 1), (E5, 1), (G5, 3)], 160, 0),
    9: ([(C3, 1), (B2, 2)], 160, 80),
    10: ([(C5, 1), (E5, 2)], 180, 11),
    11: ([(D5, 1), (F5, 2)], 180, 11),
    12: ([(E5, 1), (G5, 2)], 180, 11),
    13: ([(F5, 1), (A5, 2)], 180, 11),
    14: ([(G5, 1), (B5, 2)], 180, 11),
    15: ([(A5, 1), (C6, 2)], 180, 11),
    16: ([(C5, 1), (E5, 1), (G5, 2)], 180, 11),
    17: ([(D5, 1), (F5, 1), (A5, 2)], 180, 11),
    18: ([(E5, 1), (G5, 1), (B5, 2)], 180, 11),
    19: ([(C5, 1), (E5, 1), (G5, 1), (C6, 2)], 180, 11),
    20: ([(D5, 1), (G5, 1), (B5, 1), (D6, 2)], 180, 11),
    21: ([(C5, 1), (E5, 1), (G5, 1), (C6, 1), (E6, 3)], 180, 11),
    22: ([(G4, 2), (E4, 2), (C4, 2), (G3, 6)], 140, 0),
    32: ([(C5, 1), (G5, 1), (C6, 2)], 180, 0),
    33: ([(A5, 1), (E5, 1), (A5, 1), (E5, 1), (A5, 1), (E5, 2)], 180, 80),
}
# the combos 1 to 8 climb: a rising triad a step higher each time
for combo in range(8):
    root = C5 + 2 * combo
    SOUNDS[23 + combo] = ([(root, 1), (root + 4, 1), (root + 7, 2)], 180, 11)


def main():
    root = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "..", "..")
    out = bytearray()
    out += struct.pack(">BH", len(SOUNDS), 0)
    for sound_id in sorted(SOUNDS):
        notes, tempo, program = SOUNDS[sound_id]
        data = midi(notes, tempo, program)
        out += struct.pack(">iBBBB", 1, 1, 2, 0, sound_id)
        out += struct.pack(">H", len(data)) + data
    path = os.path.normpath(os.path.join(root, "src", "main", "resources", "s"))
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(out)
    print(path, len(out), "bytes,", len(SOUNDS), "sounds")


if __name__ == "__main__":
    main()
