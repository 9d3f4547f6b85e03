/*
 * Describes a function in the type model through its parameters, return type, context receiver
 * types, suspend flag and visibility. substitute takes a Substitutor and returns another
 * FunctionDescriptor.
 */
package app.types.desc;

import java.util.Collection;
import java.util.List;

import app.types.descriptors.ParameterDescriptor;
import app.types.descriptors.TypeDescriptor;
import app.types.model.DescriptorModel;
import app.types.substitution.Substitutor;
import app.types.visibility.Visibility;

public interface FunctionDescriptor extends DescriptorModel {
    FunctionDescriptor substitute(Substitutor substitutor);

    Collection<Type> getContextReceiverTypes();

    List<ParameterDescriptor> getParameters();

    TypeDescriptor getReturnType();

    boolean isSuspend();

    Visibility getVisibility();
}
