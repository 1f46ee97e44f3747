/*
 * Names a parser key. On construction it registers itself in EPSConstants.registry with its action
 * sequence, which is ACTION_READ_TOKEN by default, and in keyBySequence under itself. The with*
 * methods set EPSKey0 flags and return this, so calls can be chained.
 */
package com.cytania.reader.eps;

import com.cytania.reader.eps.parser.EPSKey0;
import com.cytania.reader.eps.parser.ICharSequence;

public class EPSKey extends EPSKey0{
  EPSKey(String keyName){
    this(keyName, EPSConstants.ACTION_READ_TOKEN);
  }

  EPSKey(String keyName, ICharSequence sequence){
    super(keyName);
    EPSConstants.registry.put(this, sequence);
    EPSConstants.keyBySequence.put(this, this);
  }

  EPSKey withAdd(boolean val){
    super.setAdd0(val);
    return this;
  }

  EPSKey withReadParam(boolean val){
    super.setReadParam0(val);
    return this;
  }

  EPSKey withFire(boolean val){
    super.setFire0(val);
    return this;
  }

  EPSKey withSkip(boolean val){
    super.setSkip0(val);
    return this;
  }
}
