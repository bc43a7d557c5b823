/*
 * Carries one Ingredients value, set once in the constructor and returned unchanged, as an event
 * object.
 */
package com.mivaro.scanhalal.event;

import com.mivaro.scanhalal.model.Ingredients;

public class IngredientsEvent {
    Ingredients ingredients;

    public IngredientsEvent(Ingredients ingredients) {
        this.ingredients = ingredients;
    }

    public Ingredients getIngredients() {
        return ingredients;
    }
}
