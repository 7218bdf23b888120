/*
 * Wraps an immutable BigInteger and converts it to and from positional text in base 64 (digits,
 * upper and lower letters, '<', '>') or base 61 ('1'-'9' and letters, no '0'). Encoding writes the
 * most significant digit first and may group digits with '-'. Decoding skips every '-'. toString
 * and parse both use base 64, so a value's toString parses back to an equal instance.
 */
package com.miratra.util.io;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import talvatra.CacheException2;
import talvatra.HitResult;
import talvatra.Preconditions;

/**
 * Encodes a BigInteger value as a string over a 64 or 61 character alphabet and parses such strings again.
 */
public class BigNumberCodec {

  /**
   * A character's index in these lists is its digit value, so encode and decode must use the same
   * list for a given base.
   */
  private static final List alphabet64 = buildBase64Alphabet();
  private static final List alphabet61 = buildBase61Alphabet();

  /**
   * Wraps the checked IOException from a bad character in CacheException2, so callers need not
   * handle IOException.
   */
  public static BigNumberCodec parse( String s ) {
    try{
      return parseBase64( s );
    }
    catch( IOException e ) {
      throw new CacheException2( e );
    }
  }

  public static BigNumberCodec parseBase64( String s )
    throws IOException {
    return new BigNumberCodec( decode( s, alphabet64 ) );
  }

  public static BigNumberCodec parseBase61( String s )
    throws IOException {
    return new BigNumberCodec( decode( s, alphabet61 ) );
  }

  public static BigNumberCodec fromBigInteger( BigInteger v ) {
    return new BigNumberCodec( v );
  }

  public static BigNumberCodec fromBytes( byte[] v ) {
    return new BigNumberCodec( new BigInteger( v ) );
  }

  /**
   * Uses mod.second as the exponent and mod.first as the modulus, both cast to BigNumberCodec; the
   * first argument supplies the base being raised.
   */
  public static BigNumberCodec modPow( BigNumberCodec exponent, HitResult mod ) {
    return fromBigInteger( exponent.value.modPow( ( (BigNumberCodec) mod.second ).value, ( (BigNumberCodec) mod.first ).value ) );
  }

  private final BigInteger value;

  private BigNumberCodec( BigInteger v ) {
    this.value = v;
  }

  @Override
  public boolean equals( Object other ) {
    if( !( other instanceof BigNumberCodec ) ) {
      return false;
    }
    else {
      return value.equals( ( (BigNumberCodec) other ).value );
    }
  }

  @Override
  public int hashCode() {
    return value.hashCode();
  }

  @Override
  public String toString() {
    return toBase64();
  }

  public BigInteger getValue() {
    return value;
  }

  private String toBase64() {
    // Digits are grouped in fives from the least significant end, so a six-digit number comes out
    // as one digit, then '-', then five digits.
    return encode( value, alphabet64, 5, 0 );
  }

  public String toBase61() {
    // Integer.MAX_VALUE as the group size means no separator is written in practice.
    return encode( value, alphabet61, Integer.MAX_VALUE, 0 );
  }

  public byte[] toByteArray() {
    return value.toByteArray();
  }

  /*-[ Helper stuff ]----------------------------------------------------------------------*/

  private static String encode( BigInteger value, List alphabet, int blockSize, int paddingSize ) {
    Preconditions.check( !alphabet.contains( '-' ) );
    BigInteger base = new BigInteger( String.valueOf( alphabet.size() ) );

    StringBuilder res = new StringBuilder();

    int blockCount = 0;
    int numDigits = 0;

    // The do-while always yields at least one digit, so zero becomes '0' in base 64 and '1' in
    // base 61. Example in base 64 with value 100: 100 mod 64 = 36 gives 'a', then 100/64 = 1 gives
    // '1', so the result is "1a".
    do {
      final BigInteger mod = value.mod( base );
      value = value.divide( base );
      final char c = (Character) alphabet.get( mod.intValue() );

      // The separator is inserted only before the first digit of a new group, so no '-' leads or
      // trails.
      if( blockCount == blockSize ) {
        res.insert( 0, '-' );
        blockCount = 0;
      }
      blockCount++;

      numDigits++;
      res.insert( 0, c );
    }
    while( !value.equals( BigInteger.ZERO ) || numDigits < paddingSize );
    return res.toString();
  }

  private static BigInteger decode( String value, List alphabet )
      throws IOException {
    Preconditions.check( !alphabet.contains( '-' ) );
    BigInteger base = new BigInteger( String.valueOf( alphabet.size() ) );
    BigInteger ret = BigInteger.ZERO;

    // Horner's scheme: "1a" gives 0*64+1 = 1, then 1*64+36 = 100. An empty string gives zero.
    for( int i = 0; i < value.length(); i++ ) {
      final char c = value.charAt( i );
      if( c == '-' ) {
        continue; // was just a separator
      }

      int ix = alphabet.indexOf( c );
      // Any character outside the alphabet, such as '0' in base 61, rejects the whole string.
      if( ix == -1 ) {
        throw new IOException( "missing '-'" );
      }
      ret = ret.multiply( base ).add( BigInteger.valueOf( ix ) );
    }
    return ret;
  }

  private static List buildBase64Alphabet() {
    List ret = new ArrayList();
    for( int i = 0; i < 64; i++ ) {
      char c;
      if( i < 10 ) {
        c = (char) ( '0' + i - 0 );
      }
      else {
        if( i < 36 ) {
          c = (char) ( 'A' + i - 10 );
        }
        else {
          if( i < 62 ) {
            c = (char) ( 'a' + i - 36 );
          }
          else {
            if( i < 63 ) {
              c = '<';
            }
            else {
              c = '>';
            }
          }
        }
      }
      ret.add( c );
    }
    return Collections.unmodifiableList( ret );
  }

  private static List buildBase61Alphabet() {
    List ret = new ArrayList();
    for( int i = 0; i < 61; i++ ) {
      char c;
      if( i < 9 ) {
        c = (char) ( '1' + i - 0 );
      }
      else {
        if( i < 9 + 26 ) {
          c = (char) ( 'A' + i - 9 );
        }
        else {
          c = (char) ( 'a' + i - ( 9 + 26 ) );
        }
      }
      ret.add( c );
    }
    return Collections.unmodifiableList( ret );
  }
}
