#!/usr/bin/env python3
"""Packs an English word list into the dictionary resource "/d" that MainCanvas reads.

Run from the repository root (Python 3, no modules beyond the standard library):

    apt-get install -y wamerican-small        # gives /usr/share/dict/american-english-small
    python3 src/test/tools/pack_words.py [WORDLIST] [OUTPUT]

WORDLIST defaults to /usr/share/dict/american-english-small, OUTPUT to src/main/resources/d.
The script prints the three sizes that MainCanvas declares for the data (wordData, words3,
words4) and the letter frequencies of the packed words, per mille.

Word list: Debian's package wamerican-small (SCOWL word lists up to size 35, the common words of
American English; SCOWL's copyright file allows copying and use). Kept: the words of lowercase
letters a-z only (no names, possessives or accents), with "qu" written as the one letter q
(the board draws the tile q as "Qu"; a q without a u after it drops the word), of 3 to 7 letters
after that (a path holds at most 7 cells), less roman numerals, words with no vowel (rpm, shh)
and a short list of rude words (the game shows random words as default names and targets).

Format of the output, which MainCanvas.scanStream reads:
- A stream of bits, least significant bit first: bit n of the stream is bit (n % 8) of byte
  n / 8, and a field of several bits holds its lowest bit first.
- One entry for each word, the words in alphabetical order: a 4-bit count N, then N 6-bit
  symbols. A symbol is an index into "0123456789abcdefghijklmnopqrstuvwxyz": 10-35 are the
  letters a-z; 0-9 is a digit that comes first in the entry and gives how many letters the word
  shares at its start with the previous word. Without a digit the word starts with all of the
  previous word; the first word shares nothing. The letters that follow end the word.
- A zero byte at the end: the reader stops one byte before the end of its buffer, and zero bits
  read as an entry of no symbols, which it passes over.
MainCanvas builds the tables of 3- and 4-letter words (as 6-bit symbols, 18 and 24 bits) and
the positions after each 4-letter word while it reads the stream once; words of 5 letters and
more are then looked up by reading on from the 4-letter word just before them.
"""

import re
import sys

ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyz"
MIN_LEN = 3
MAX_LEN = 7
ROMAN = re.compile(r"m{0,3}(cm|cd|d?c{0,3})(xc|xl|l?x{0,3})(ix|iv|v?i{0,3})")
ROMAN_WORDS = {"mix"}
RUDE = set("""anal anus ass asses bastard bastards bitch bitches chink chinks cock cocks crap
    cum cunt damn damned dyke dykes fag fags faggot fuck horny kike nigger niggers penis pis
    porn rape raped rapes rapist retard retards sex sexy shit slut sluts spic tit tits twat
    vagina wank whore whores""".split())


def load_words(path):
    words = set()
    with open(path, encoding="utf-8") as f:
        for line in f:
            word = line.strip()
            if not re.fullmatch(r"[a-z]+", word) or word in RUDE:
                continue
            if re.search(r"q(?!u)", word) or not re.search(r"[aeiouy]", word):
                continue
            if ROMAN.fullmatch(word) and word not in ROMAN_WORDS:
                continue
            tiles = word.replace("qu", "q")
            if MIN_LEN <= len(tiles) <= MAX_LEN:
                words.add(tiles)
    return sorted(words)


class BitWriter:
    def __init__(self):
        self.data = bytearray()
        self.bits = 0

    def write(self, value, width):
        for i in range(width):
            if self.bits % 8 == 0:
                self.data.append(0)
            if value >> i & 1:
                self.data[self.bits // 8] |= 1 << (self.bits % 8)
            self.bits += 1


def pack(words):
    out = BitWriter()
    prev = ""
    for word in words:
        shared = 0
        while shared < min(len(prev), len(word)) and prev[shared] == word[shared]:
            shared += 1
        symbols = [] if shared == len(prev) else [shared]
        symbols += [ALPHABET.index(c) for c in word[shared:]]
        out.write(len(symbols), 4)
        for s in symbols:
            out.write(s, 6)
        prev = word
    return bytes(out.data) + b"\0"


def main():
    source = sys.argv[1] if len(sys.argv) > 1 else "/usr/share/dict/american-english-small"
    target = sys.argv[2] if len(sys.argv) > 2 else "src/main/resources/d"
    words = load_words(source)
    data = pack(words)
    with open(target, "wb") as f:
        f.write(data)
    print("%d words, %d bytes written to %s" % (len(words), len(data), target))
    print("wordData = new byte[%d]" % len(data))
    print("words3 = new int[%d]" % sum(1 for w in words if len(w) == 3))
    print("words4 = new int[%d]" % sum(1 for w in words if len(w) == 4))
    letters = "".join(words)
    print("letter frequencies per mille (a-z): " + " ".join(
        "%s%d" % (c, round(1000.0 * letters.count(c) / len(letters))) for c in ALPHABET[10:]))


if __name__ == "__main__":
    main()
