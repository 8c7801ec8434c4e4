/*
 * Declares a class with no fields or methods of its own.
 */
package com.mitavex.tv.user;

public class WeatherInfo {
}
