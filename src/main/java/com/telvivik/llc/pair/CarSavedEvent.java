package com.telvivik.llc.pair;

/**
 * The add-car screens post this once the server has saved a new main or followed car.
 */
public class CarSavedEvent extends PairEvent {

}
