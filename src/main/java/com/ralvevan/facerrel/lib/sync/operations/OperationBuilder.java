package com.ralvevan.facerrel.lib.sync.operations;

/**
 * An builder interface for an Operation.
 */
public interface OperationBuilder<I, O> {

    /**
     * Build and return an instance of the Operating type managed by this builder.
     * @return an Operation instance.
     */
    public Operation<I, O> build();

    /**
     * Chain this OperationBuilder to another OperationBuilder.
     * @param nextBuilder the builder whose operation takes this builder's output as input.
     * @return an OperationBuilder instance.
     */
    public OperationBuilder<I, O> chain(OperationBuilder<O, ?> nextBuilder);

}
