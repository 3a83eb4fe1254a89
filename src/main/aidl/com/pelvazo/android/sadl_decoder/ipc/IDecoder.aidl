package com.pelvazo.android.sadl_decoder.ipc;

import android.os.Bundle;

interface IDecoder {
    // The holder's details under DecoderService's K_ keys, or null when the barcode can't be read.
    Bundle decodeZaDl(in byte[] barcode);
}
