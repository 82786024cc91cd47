package com.telvozo.pos.ticket;

/**
 * The certification-mark record, kept in BasicStorage under "MARQUE_NF_INSTANCE".
 */
public class MarqueNFC {

}
