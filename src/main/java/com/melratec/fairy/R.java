package com.melratec.fairy;

public final class R {

}
