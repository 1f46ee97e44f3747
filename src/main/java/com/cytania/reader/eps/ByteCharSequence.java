package com.cytania.reader.eps;

class ByteCharSequence implements EpsCharSequence {
  byte[] data;
  int offset;
  int length;

  public ByteCharSequence(byte[] data) {
    this(data, 0, data.length);
  }

  public ByteCharSequence(byte[] data, int offset, int length) {
    this.data = data;
    this.offset = offset;
    this.length = length;
  }

  public char charAt(int index)
  {
    return (char)this.data[(index + this.offset)];
  }

  public EpsCharSequence subSequence(int start, int end) {
    return new ByteCharSequence(this.data, this.offset + start, end - start);
  }

  public String toString()
  {
    return new String(this.data, this.offset, this.length);
  }

  public int length()
  {
    return this.length;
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
}
