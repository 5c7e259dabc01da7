package com.lorratec.models;

/**
 * Element of the city list reply. No field of it is read, so none is kept.
 */
public class Location {
}
