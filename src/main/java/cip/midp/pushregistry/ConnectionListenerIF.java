/*
 * Status codes a push connection listener returns for a received connection.
 */
package cip.midp.pushregistry;

public interface ConnectionListenerIF
{
   int SUCCESS = 0;
   int FAILED = 1;
   int NOT_REGISTERED = 2;
   int PUSH_DISABLED = 3;
   int connectionReceived( ConnectionEntry connection );
}
