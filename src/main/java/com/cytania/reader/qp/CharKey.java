package com.cytania.reader.qp;

/**
 * Key object used to search for patterns in data,
 * a range of a char[] given by start offset and length.
 * <p/>
 * Two keys are equal if length and char sum match and
 * for(int i=0; i&lt;length; i++) chars[i+start]==o.chars[i+o.start]
 */
class CharKey {

  //char[] containing data, tokens etc.
  char[] chars;
  //start offset
  int start;
  //length of a key
  int length;
  int hash;
  int sum;

  RangeHashCoder hasher = new CharArrayHashCoder();

  CharKey() {
  }

  public CharKey(char[] chars) {
    setup(chars, 0, chars.length, charSum(chars, start, chars.length));
  }

  public CharKey(char[] chars, int start, int length) {
    setup(chars, start, length, charSum(chars, start, length));
  }


  void setup(char[] chars, int start, int length, int sum) {
    this.start = start;
    this.length = length;
    this.chars = chars;
    this.sum = sum;
    hasher.setStart(start);
    hasher.setLength(length);
    hash = hasher.hashcode(chars);
  }

  private static int charSum(char[] chars, int start, int length) {
    int sum = 0;
    for (int i = 0; i < length; i++) {
      int a = chars[i + start];
      sum += (a > 31) ? a - 31 : a;
    }
    return sum;
  }

  public int hashCode() {
    return hash;
  }

  public boolean equals(Object object) {
    if (object == null || !(object instanceof CharKey)) return false;
    CharKey o = (CharKey) object;
    if (length != o.length) return false;
    if (sum != o.sum) return false;
    for (int i = 0; i < length; i++) {
      char b = chars[i + start];
      if (b != o.chars[i + o.start]) return false;
    }
    return true;
  }
}
