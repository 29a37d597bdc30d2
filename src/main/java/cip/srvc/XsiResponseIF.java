package cip.srvc;

/**
 * A response of an XML service page: its type tells how it is shown (1 a page still to fetch,
 * others a page that holds its document).
 */
interface XsiResponseIF
{
    int getResponseType();
}
