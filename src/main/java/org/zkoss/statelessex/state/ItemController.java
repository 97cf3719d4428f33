package org.zkoss.statelessex.state;

import org.zkoss.stateless.function.CheckedFunction2;

/**
 * A controller that renders the items of a model into its owner component.
 *
 * @param <Data> the type of the model's elements
 * @param <Model> the type of the model
 * @param <Owner> the type of the component the controller builds
 * @param <Item> the type each element is rendered to
 */
public interface ItemController<Data, Model, Owner, Item> {
    /**
     * Sets the model. Setting the same model again changes nothing.
     */
    void setModel(Model model);

    /**
     * Returns the model.
     */
    Model getModel();

    /**
     * Sets the renderer that turns an element and its index into an item.
     */
    void setRenderer(CheckedFunction2<Data, Integer, Item> renderer);

    /**
     * Returns the renderer.
     */
    CheckedFunction2<Data, Integer, Item> getRenderer();

    /**
     * Builds the owner with the items rendered from the model. After this, changes are sent to
     * the client.
     */
    Owner build();

    /**
     * Removes the rendered items on the client, once built.
     */
    void clear();
}
