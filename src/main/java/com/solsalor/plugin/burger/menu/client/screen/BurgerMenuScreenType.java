/*
 * Single-constant enum that identifies the burger-menu screen. Its module id is always
 * "burger-menu", and its screen id is the label "BurgerMenuScreen". copyValues returns the
 * constants in a separately allocated array.
 */
package com.solsalor.plugin.burger.menu.client.screen;

import com.solsalor.client.sunshine.ui.FlowDefinition;

public enum BurgerMenuScreenType implements FlowDefinition {
  BURGER_MENU_IDENTIFIER("BurgerMenuScreen");
  
  private final String label;
  
  private BurgerMenuScreenType(String label) {
    this.label = label;
  }
  
  public static BurgerMenuScreenType fromName(String name) {
    // The lookup matches the constant name, so "BURGER_MENU_IDENTIFIER" resolves. The label
    // "BurgerMenuScreen", or any other string, throws IllegalArgumentException.
    return (BurgerMenuScreenType)Enum.valueOf(BurgerMenuScreenType.class, name);
  }
  
  public static BurgerMenuScreenType[] copyValues() {
    BurgerMenuScreenType[] source = values();
    BurgerMenuScreenType[] copy = new BurgerMenuScreenType[source.length];
    System.arraycopy(source, 0, copy, 0, source.length);
    return copy;
  }
  
  @Override
  public String getModuleId() {
    return "burger-menu";
  }
  
  @Override
  public String getScreenId() {
    return this.label;
  }
}
