/*
 * Chain link that runs each input through a Processor and hands the output to the next link, if
 * one is set. Forwarding and setNext lock the same object, so the next link cannot change during a
 * forward, while the transform runs outside the lock.
 */
package com.ralvevan.facerrel.lib.pipeline.link;

import com.ralvevan.facerrel.lib.core.pipeline.Processor;

public class ForwardingLink<I,O> implements Link<I,O> {

    private final Processor<I,O> transformer;

    private Link<O,?> next = null;

    public ForwardingLink(Processor<I,O> transformer) {
        this.transformer = transformer;
    }

    @Override
    public synchronized <T> Link<O,T> setNext(Link<O,T> next) {
        this.next = next;
        // Returning the argument lets calls chain: a.setNext(b).setNext(c) wires a to b, then b to
        // c.
        return next;
    }

    @Override
    public void accept(I instance) {
        // Apply the transformation
        final O result = transformer.process(instance);

        // Pass the resultant output on to the next link, if any
        synchronized (this) {
            // With no next link, the result is computed and then dropped.
            if (this.next != null) {
                this.next.accept(result);
            }
        }
    }

}
