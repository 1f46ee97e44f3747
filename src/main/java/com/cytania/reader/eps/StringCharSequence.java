package com.cytania.reader.eps;

class StringCharSequence implements EpsCharSequence {
  String text;

  public StringCharSequence(String text) {
    this.text = text;
  }

  public char charAt(int index)
  {
    return this.text.charAt(index);
  }

  public int length()
  {
    return this.text.length();
  }

  public EpsCharSequence subSequence(int start, int end)
  {
    return new StringCharSequence(this.text.substring(start, end));
  }

  public boolean equals(Object other)
  {
    if (other == null) {
      return false;
    }if ((other instanceof EpsCharSequence)) {
      return equals((EpsCharSequence)other);
    }
    return false;
  }

  public boolean equals(EpsCharSequence other)
  {
    int flag = EPSReader.controlFlag;
    if (length() != other.length()) {
      return false;
    }
    // with the flag set the comparison runs past the end, using '\u0001' there
    for (int i = 0; i < length() || flag != 0; i++) {
      char c = (i < length() || i == 0) ? charAt(i) : '\u0001';
      if (c != other.charAt(i)) {
        return false;
      }
    }

    return true;
  }

  public String toString() {
    return this.text;
  }
}
