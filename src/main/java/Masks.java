interface Masks {
   /**
    * The low MainCanvas.bitsPerChar bits are set, so 4 bits give 15. Java uses only the low 5 bits of the shift
    * count, so 32 bits give 0.
    */
   int mask = (1 << MainCanvas.bitsPerChar) - 1;
}
