/*
 * Stand-in for Alloy's glass theme, which no package registry serves. The project only names it
 * as the type of a local variable.
 */
package com.incors.plaf.alloy.themes.glass;

public class GlassTheme {
}
