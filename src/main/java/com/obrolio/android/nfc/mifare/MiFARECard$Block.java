package com.obrolio.android.nfc.mifare;

/**
 * A sector index plus a block index within that sector.
 */
class MiFARECard$Block
    {
        final MiFARECard card;
        public int sector;
        public int block;
        public MiFARECard$Block(MiFARECard card, int sector, int block) {
            this.card = card;
            this.sector = sector;
            this.block = block;
        }
    }
