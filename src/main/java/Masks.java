interface Masks {
   /**
    * The low b.dc bits are set, so b.dc 4 gives 15. Java uses only the low 5 bits of the shift
    * count, so b.dc 32 gives 0.
    */
   int mask = (1 << b.dc) - 1;
}
