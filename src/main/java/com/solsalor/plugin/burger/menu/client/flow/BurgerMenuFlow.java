/*
 * Declares the burger-menu flow's transitions. A start from the UI moves from CharonModuleAction
 * to BurgerMenuAction. From the menu, either a close event or a back event moves to the no-op
 * EmptyFlowAction. The list is filled once in the constructor, and getTransitions returns that
 * same list.
 */
package com.solsalor.plugin.burger.menu.client.flow;

import com.solsalor.client.sunshine.Transition;
import com.solsalor.client.sunshine.controller.AbstractErrorStateFlow;
import com.solsalor.client.sunshine.state.FlowTrigger;
import com.solsalor.client.sunshine.state.LifecycleEvent;
import com.solsalor.plugin.burger.menu.client.flow.event.BurgerMenuEvent;

import java.util.ArrayList;
import java.util.List;

public class BurgerMenuFlow extends AbstractErrorStateFlow {
  private final List transitions = new ArrayList();

  public BurgerMenuFlow() {
    this.transitions.add(new Transition(CharonModuleAction.class, FlowTrigger.START_FROM_UI, BurgerMenuAction.class));
    this.transitions.add(new Transition(BurgerMenuAction.class, BurgerMenuEvent.CLOSE, EmptyFlowAction.class));
    this.transitions.add(new Transition(BurgerMenuAction.class, LifecycleEvent.BACK, EmptyFlowAction.class));
  }
    
  @Override
  public List getTransitions() {
    return this.transitions;
  }
}
