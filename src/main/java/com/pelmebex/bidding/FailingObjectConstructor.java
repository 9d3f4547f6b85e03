/*
 * Gson object constructor that never builds an instance: each construct call throws
 * JsonIOException with the message given at creation.
 */
package com.pelmebex.bidding;

import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;

public final class FailingObjectConstructor
  implements ObjectConstructor
{

  public final String message;

  public FailingObjectConstructor(String message)
  {
    this.message = message;
  }

  @Override
  public Object construct()
  {
    throw new JsonIOException(this.message);
  }
}
